package app.alarm.fragment

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import androidx.viewpager.widget.ViewPager
import app.alarm.util.ItemListenerHolder
import app.alarm.util.getDefaultAlarmRingtone
import app.alarm.util.getDefaultSnoozeInterval
import app.alarm.util.getDefaultTimerRingtone
import com.garvezo.mp3.song.music.alarm.MyAlarm
import com.garvezo.mp3.song.music.alarm.R
import com.garvezo.mp3.song.music.alarm.activity.AboutActivity
import com.garvezo.mp3.song.music.alarm.activity.MainActivity
import com.garvezo.mp3.song.music.alarm.picker.ActivityMusicPicker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.time.Duration
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {

    private val app = RuntimeEnvironment.getApplication() as MyAlarm
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)
    private lateinit var controller: ActivityController<MainActivity>

    @Before
    fun setUp() {
        // the device's alarm sound, which the app's default sounds start from
        Settings.System.putString(app.contentResolver, Settings.System.ALARM_ALERT, "content://media/internal/audio/media/1")
        controller = Robolectric.buildActivity(MainActivity::class.java).setup().visible()
    }

    /** Shows the settings page of the home screen and returns its preference screen. */
    private fun openSettings(): SettingsFragment.PreferencesFragment {
        val activity = controller.get()
        activity.findViewById<ViewPager>(R.id.pager).currentItem = 2
        shadowOf(Looper.getMainLooper()).idle()
        val home = activity.supportFragmentManager.findFragmentById(R.id.fragment) as AlarmsFragment
        val settings = home.childFragmentManager.fragments.filterIsInstance<SettingsFragment>().single()
        return settings.childFragmentManager.findFragmentById(R.id.settings) as SettingsFragment.PreferencesFragment
    }

    private fun click(fragment: SettingsFragment.PreferencesFragment, key: String): Preference {
        val preference = fragment.findPreference<Preference>(key)!!
        preference.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return preference
    }

    @Test
    fun alarmVolumeSetsTheAlarmStreamAndPlaysAFourSecondPreview() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("content://media/internal/audio/media/1")),
            ShadowMediaPlayer.MediaInfo(60000, 0))
        val players = ArrayList<MediaPlayer>()
        ShadowMediaPlayer.setCreateListener { player, _ -> players.add(player) }
        val volume = openSettings().findPreference<Preference>("ALARM_VOLUME")!!

        assertTrue(volume.callChangeListener(5))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(5, (app.getSystemService(Context.AUDIO_SERVICE) as AudioManager).getStreamVolume(AudioManager.STREAM_ALARM))
        assertTrue(players.single().isPlaying)

        // a second move replaces the first preview
        volume.callChangeListener(3)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, players.size)
        assertTrue(players[1].isPlaying)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertFalse(players[1].isPlaying)
    }

    @Test
    fun defaultSoundsPickedThroughThePickerAreSavedShownAndUsedByANewAlarm() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val fragment = openSettings()
        val activity = controller.get()
        assertEquals("Default", fragment.findPreference<Preference>("DEFAULT_ALARM_RINGTONE")!!.summary)
        for ((key, title) in listOf("DEFAULT_ALARM_RINGTONE" to "Song", "DEFAULT_TIMER_RINGTONE" to "Tune")) {
            val preference = click(fragment, key)
            val request = shadowOf(activity).nextStartedActivityForResult
            assertEquals(ActivityMusicPicker::class.java.name, request.intent.component!!.className)
            assertEquals(53, request.requestCode)
            val result = Intent().setData(Uri.parse("file:///sdcard/Music/$title.mp3")).putExtra("result", title)
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result)
            assertEquals(title, preference.summary)
        }
        assertEquals("Song:MyAlarmSoundData:music:MyAlarmSoundData:file:///sdcard/Music/Song.mp3", getDefaultAlarmRingtone(app))
        assertEquals("Tune:MyAlarmSoundData:music:MyAlarmSoundData:file:///sdcard/Music/Tune.mp3", getDefaultTimerRingtone(app))

        activity.findViewById<TextView>(R.id.add_alarm).performClick()
        ItemListenerHolder.listener!!.dateListener!!.onDateSelected(Date())
        val sound = app.alarms.last().sound!!
        assertEquals("Song", sound.name)
        assertEquals("file:///sdcard/Music/Song.mp3", sound.url)
    }

    @Test
    fun deniedStoragePermissionShowsAToastAndKeepsTheSound() {
        val fragment = openSettings()
        val activity = controller.get()
        val preference = click(fragment, "DEFAULT_ALARM_RINGTONE")
        assertEquals(61, shadowOf(activity).lastRequestedPermission.requestCode)

        activity.onRequestPermissionsResult(61, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("Please allow write permission", ShadowToast.getTextOfLatestToast())
        assertTrue(generateSequence { shadowOf(activity).nextStartedActivity }.none { it.component?.className == ActivityMusicPicker::class.java.name })
        assertEquals("Default", preference.summary)
    }

    @Test
    fun snoozeListStartsAtTenMinutesAndKeepsItsChoice() {
        var snooze = openSettings().findPreference<ListPreference>("DEFAULT_SNOOZE_INTERVAL")!!
        assertEquals("10", snooze.value)

        snooze.value = "15"
        controller.recreate()
        snooze = openSettings().findPreference("DEFAULT_SNOOZE_INTERVAL")!!
        assertEquals("15", snooze.value)
        assertEquals("15 minutes", snooze.summary)
        assertEquals("15", getDefaultSnoozeInterval(app))
    }

    @Test
    fun appearOnTopOpensTheOverlayPermissionScreenUntilGranted() {
        click(openSettings(), "APPEAR_ON_TOP")
        val intent = shadowOf(controller.get()).nextStartedActivity
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", intent.action)
        assertEquals("package:" + app.packageName, intent.dataString)

        ShadowSettings.setCanDrawOverlays(true)
        controller.recreate()
        assertFalse(openSettings().findPreference<Preference>("APPEAR_ON_TOP")!!.isVisible)
    }

    @Test
    fun aboutOpensTheAboutScreenWithTheVersion() {
        click(openSettings(), "ABOUT")
        val intent = shadowOf(controller.get()).nextStartedActivity
        assertEquals(AboutActivity::class.java.name, intent.component!!.className)

        val about = Robolectric.buildActivity(AboutActivity::class.java, intent).setup().get()
        assertEquals("Version 1.0", about.findViewById<TextView>(R.id.version).text)
    }

    @Test
    fun removeAdsOpensThePurchaseDialogAndIsHiddenForAProUser() {
        click(openSettings(), "REMOVE_ADS")
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals(app.getString(R.string.description_remove_ads), dialog.findViewById<TextView>(android.R.id.message)!!.text)

        prefs.edit().putBoolean("IS_PRO", true).commit()
        controller.pause().resume()
        assertFalse(openSettings().findPreference<Preference>("REMOVE_ADS")!!.isVisible)
    }
}
