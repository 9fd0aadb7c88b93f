/*
 * Builds the settings screen. SettingsFragment inflates a container and, while the host activity
 * is alive, places PreferencesFragment in it. PreferencesFragment loads the preference XML and
 * sets each entry from current state, such as the alarm stream volume, overlay permission, default
 * ringtones, snooze, vibrate, slow wake-up and pro or ad flags, and it attaches the listener
 * classes below. Volume changes go through VolumeChangeListener, which sets the stream volume,
 * posts a VolumeChangedEvent and plays a four-second preview, keeping its player and handler in
 * shared holders across calls. The ringtone listeners ask for storage permission before they open
 * the picker.
 */
package app.alarm.fragment

import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import app.alarm.VolumeChangedEvent
import app.ads.util.isEeaUser
import app.ads.util.loadAdsConsent
import app.ads.util.requestStoragePermission
import app.ads.util.showRemoveAdsDialog
import app.ads.util.startAlarmPicker
import app.ads.util.showToast
import app.alarm.resource.ContextResourceProvider
import app.alarm.sound.AlarmSoundData
import app.alarm.util.getDefaultAlarmRingtone
import app.alarm.util.getDefaultSnoozeInterval
import app.alarm.util.getDefaultTimerRingtone
import app.alarm.util.getDefaultVibrate
import app.alarm.util.isPro
import app.alarm.util.isSlowWakeUp
import com.garvezo.mp3.song.music.alarm.R
import com.garvezo.mp3.song.music.alarm.activity.AboutActivity
import com.garvezo.mp3.song.music.alarm.view.MyListPreference
import com.garvezo.mp3.song.music.alarm.view.MyPreference
import com.garvezo.mp3.song.music.alarm.view.MySeekbarPreference
import com.garvezo.mp3.song.music.alarm.view.MySwitchPreferenceCompat
import org.greenrobot.eventbus.EventBus

class SettingsFragment : ClockBaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view: View = inflater.inflate(R.layout.layout_setting, container, false)

        // Insert the preferences into the container.
        try {
            // If the context is not an AppCompatActivity, or any other step throws, the exception
            // is swallowed and the empty container is returned.
            val mActivity = getContext() as AppCompatActivity?
            if (!mActivity!!.isDestroyed && !mActivity.isFinishing) {
                // The transaction is skipped while the activity is destroyed or finishing.
                childFragmentManager.beginTransaction().replace(R.id.settings, PreferencesFragment()).commit()
            }
        } catch (ignored: Exception) {}

        return view
    }

    override fun clearViewCache() {
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Fragment for configuring preferences.
     */
    class PreferencesFragment : PreferenceFragmentCompat() {

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            // load settings
            setPreferencesFromResource(R.xml.root_preferences, rootKey)
            val volume = findPreference<MySeekbarPreference>("ALARM_VOLUME")
            if (volume != null) {
                val mAudioManager = requireContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
                val progressMin = volume.min
                val streamMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM)
                // The seekbar maximum is never below its minimum. For example, with min 1 and a
                // stream maximum of 7 the result is 7; with a stream maximum of 0 it is 1.
                val seekbarMax = if (streamMaxVolume < progressMin) progressMin else streamMaxVolume
                if (seekbarMax != volume.max) {
                    volume.max = seekbarMax
                }

                volume.value = mAudioManager.getStreamVolume(AudioManager.STREAM_ALARM)
                // A single HandlerHolder and PlayerHolder pair serves every change made through
                // this listener, so each new change can stop the preview started by the previous
                // one.
                volume.onPreferenceChangeListener = VolumeChangeListener(mAudioManager, HandlerHolder(), PlayerHolder(), this)
            }

            val appearPreference = findPreference<Preference>("APPEAR_ON_TOP")!! as SwitchPreferenceCompat
            // canDrawOverlays needs API 23. The switch mirrors the current grant and is hidden
            // once the permission is held. Below API 23 it is always hidden.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                appearPreference.isChecked = Settings.canDrawOverlays(requireContext())

                if (Settings.canDrawOverlays(requireContext())) {
                    appearPreference.isVisible = false
                }
                appearPreference.onPreferenceClickListener = ActionClickListener(ActionClickListener.TYPE_PERMISSION_APPEAR, this)
            } else {
                appearPreference.isVisible = false
            }

            val alarmRingPreference = findPreference<Preference>("DEFAULT_ALARM_RINGTONE")!! as MyPreference
            // The summary shows the parsed ringtone name; the !! throws if parsing gives null or
            // the name is null.
            alarmRingPreference.summary = AlarmSoundData.parse(getDefaultAlarmRingtone(requireContext()))?.name!!
            alarmRingPreference.onPreferenceClickListener = RingtoneClickListener(alarmRingPreference, this)

            val timerRingPreference = findPreference<Preference>("DEFAULT_TIMER_RINGTONE")!! as MyPreference
            timerRingPreference.summary = AlarmSoundData.parse(getDefaultTimerRingtone(requireContext()))?.name!!
            timerRingPreference.onPreferenceClickListener = TimerRingtoneClickListener(timerRingPreference, this)

            val snoozeIntervalPreference = findPreference<Preference>("DEFAULT_SNOOZE_INTERVAL")!! as MyListPreference
            // A default is written only when nothing is stored, so an earlier choice is kept. It
            // is written with toString because the list preference holds string values.
            if (snoozeIntervalPreference.value == null)
                snoozeIntervalPreference.value = getDefaultSnoozeInterval(requireContext()).toString()

            val vibratePreference = findPreference<Preference>("DEFAULT_VIBRATE")!! as MySwitchPreferenceCompat
            // These switches are set from the helper values each time the preferences are created.
            vibratePreference.isChecked = getDefaultVibrate(requireContext())

            val slowWakeUpPreference = findPreference<Preference>("SLOW_WAKE_UP")!! as MySwitchPreferenceCompat
            slowWakeUpPreference.isChecked = isSlowWakeUp(requireContext())

            val aboutPreference = findPreference<Preference>("ABOUT")!! as MyPreference
            aboutPreference.onPreferenceClickListener = ActionClickListener(ActionClickListener.TYPE_ABOUT, this)

            val removeAdsPreference = findPreference<Preference>("REMOVE_ADS")!! as MyPreference
            removeAdsPreference.onPreferenceClickListener = ActionClickListener(ActionClickListener.TYPE_REMOVE_ADS, this)
            // Hidden for pro users; onResume applies this again.
            removeAdsPreference.isVisible = !isPro(requireContext())

            val adsPreference = findPreference<Preference>("ADS_PREFERENCES")!! as MyPreference
            // Runs the ad consent flow. A result of "ADS_FREE" opens the remove-ads dialog.
            // Returning false leaves the default click handling in place.
            adsPreference.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                requireActivity().loadAdsConsent {
                    if (it == "ADS_FREE") requireActivity().showRemoveAdsDialog()
                }
                false
            }
            // Shown only to EEA users who are not pro.
            adsPreference.isVisible = requireContext().isEeaUser() && !isPro(requireContext())
        }

        override fun onResume() {
            super.onResume()

            // Visibility is checked again on each resume, so a pro or consent change made while
            // the screen was away shows on return.
            findPreference<MyPreference>("REMOVE_ADS")?.apply {
                isVisible = !isPro(requireContext())
            }

            findPreference<MyPreference>("ADS_PREFERENCES")?.apply {
                isVisible = requireContext().isEeaUser() && !isPro(requireContext())
            }

        }

        override fun onDestroy() {
            super.onDestroy()
        }
    }

    /**
     * Carries out one of three actions chosen by the type constant given at construction. Any
     * other type value throws a NullPointerException when clicked.
     */
    class ActionClickListener(private val type: Int, private val fragment: PreferencesFragment) : Preference.OnPreferenceClickListener {

        companion object {
            const val TYPE_PERMISSION_APPEAR = 0
            const val TYPE_ABOUT = 1
            const val TYPE_REMOVE_ADS = 2
        }

        override fun onPreferenceClick(preference: Preference?): Boolean {
            when (type) {
                TYPE_PERMISSION_APPEAR -> {
                    // Opens the system overlay-permission screen for this app, using a "package:"
                    // URI built from the package name.
                    fragment.requireContext().startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + fragment.requireContext().packageName)))
                }

                TYPE_ABOUT -> {
                    val intent = Intent(fragment.requireContext(), AboutActivity::class.java)
                    fragment.startActivity(intent)
                }

                TYPE_REMOVE_ADS -> {
                    fragment.requireActivity().showRemoveAdsDialog()
                }

                else -> throw NullPointerException()
            }

            // Returns false for every action, so the click is not marked as consumed.
            return false
        }

    }

    /**
     * Holds the handler that stops the volume preview.
     */
    class HandlerHolder {
        var handler: Handler? = null
    }

    /**
     * Holds the player used for the volume preview.
     */
    class PlayerHolder {
        var player: MediaPlayer? = null
    }

    /**
     * Applies the alarm volume and plays a short preview of the default alarm ringtone.
     */
    class VolumeChangeListener(
        private val audioManager: AudioManager,
        private val handlerHolder: HandlerHolder,
        private val playerHolder: PlayerHolder,
        private val fragment: PreferencesFragment
    ) : Preference.OnPreferenceChangeListener {

        override fun onPreferenceChange(preference: Preference?, newValue: Any?): Boolean {
            // The value is parsed from its string form outside the try block, so a parse failure
            // is not caught here. The volume is set before the event is posted.
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, newValue.toString().toInt(), 0)
            EventBus.getDefault().post(VolumeChangedEvent(newValue.toString().toInt(), true))
            try {
                // Cancels the pending stop from a previous preview, so it cannot release the
                // player created below.
                handlerHolder.handler?.removeCallbacksAndMessages(null)
                // An existing player is stopped if it is playing, then released and replaced. Each
                // change therefore starts from a fresh MediaPlayer.
                if (playerHolder.player == null) {
                    playerHolder.player = MediaPlayer()
                } else {
                    if (playerHolder.player!!.isPlaying) {
                        playerHolder.player!!.stop()
                    }
                    playerHolder.player!!.release()
                    playerHolder.player = MediaPlayer()
                }
                // Routes the preview to the alarm stream, through audio attributes on API 21 and
                // above and through the stream type below that, so it plays at the volume just
                // set.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    playerHolder.player!!.setAudioAttributes(
                        AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_ALARM)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build()
                    )
                } else {
                    playerHolder.player!!.setAudioStreamType(AudioManager.STREAM_ALARM)
                }
                playerHolder.player!!.setDataSource(
                    fragment.requireContext(),
                    Uri.parse(AlarmSoundData.parse(getDefaultAlarmRingtone(fragment.requireContext()))!!.url)
                )
                // Preparation is asynchronous; playback starts in the prepared callback.
                playerHolder.player!!.prepareAsync()
                playerHolder.player!!.setOnPreparedListener { playerHolder.player!!.start() }
                handlerHolder.handler = Handler()
                // stop and release the preview after a few seconds
                handlerHolder.handler!!.postDelayed({
                    if (playerHolder.player != null && playerHolder.player!!.isPlaying) {
                        playerHolder.player!!.stop()
                    }
                    playerHolder.player?.release()
                    playerHolder.player = null
                }, 4000L)
            } catch (e: Exception) {}
            return true
        }
    }

    /**
     * Asks for storage permission with request code 0. If it is granted, opens the alarm picker
     * with a DefaultAlarmRingtoneSetter that wraps an AlarmRingtoneOwner for this listener. If it
     * is refused, shows a long toast.
     */
    class RingtoneClickListener(val target: MyPreference, val fragment: PreferencesFragment) : Preference.OnPreferenceClickListener {

        override fun onPreferenceClick(preference: Preference?): Boolean {
            val activity = fragment.requireActivity()
            activity.requestStoragePermission(0) { granted ->
                if (granted) {
                    try {
                        fragment.requireActivity().startAlarmPicker(DefaultAlarmRingtoneSetter(AlarmRingtoneOwner(this)))
                    } catch (e: Exception) {}
                } else {
                    fragment.requireActivity().showToast("Please allow write permission", Toast.LENGTH_LONG)
                }
            }
            // Returns false, so the click is not marked as consumed.
            return false
        }
    }

    /**
     * Uses the same permission flow as RingtoneClickListener but with the timer setter and owner.
     * Here the picker call is not wrapped in a try block.
     */
    class TimerRingtoneClickListener(val target: MyPreference, val fragment: PreferencesFragment) : Preference.OnPreferenceClickListener {

        override fun onPreferenceClick(preference: Preference?): Boolean {
            val activity = fragment.requireActivity()
            activity.requestStoragePermission(0) { granted ->
                if (granted) {
                    fragment.requireActivity().startAlarmPicker(DefaultTimerRingtoneSetter(TimerRingtoneOwner(this)))
                } else {
                    fragment.requireActivity().showToast("Please allow write permission", Toast.LENGTH_LONG)
                }
            }
            return false
        }
    }

    /**
     * Settings page factory.
     */
    class SettingsPageFactory(context: Context): ContextResourceProvider(context) {
        /**
         * Returns a new SettingsFragment and the settings title for every position.
         */
        override fun getDescriptor(position: Int): ClockBaseFragment = SettingsFragment()

        override fun resolveString(context: Context, position: Int): String = context.getString(R.string.title_settings)
    }
}
