/*
 * Lets the user type a countdown on a digit keypad, pick a ringtone and toggle vibration, then
 * starts a timer. The digits live in input as HHMMSS; keypad and backspace clicks shift that
 * string, and formatTime renders it. Start converts input to milliseconds and stores duration,
 * vibration and ringtone for a new timer. It then schedules the timer, starts the timer service
 * and swaps in a TimerFragment before dismissing.
 */
package app.timer.dialog

import android.app.Activity
import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.fragment.app.FragmentManager
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import app.alarm.fragment.TimerFragment
import app.ads.util.requestStoragePermission
import app.ads.util.showToastById
import app.alarm.sound.AlarmSoundData
import app.ads.util.startAlarmPicker
import app.alarm.util.getDefaultTimerRingtone
import app.alarm.util.getDefaultVibrate
import app.alarm.util.setTimerDuration
import app.alarm.util.setTimerVibrate
import app.alarm.util.showInterstitial
import com.garvezo.mp3.song.music.alarm.MyAlarm
import com.garvezo.mp3.song.music.alarm.R
import com.garvezo.mp3.song.music.alarm.service.TimerService
import java.util.Locale
import java.util.concurrent.TimeUnit

class TimerDialog(private val activityContext: Context, fragmentManager: FragmentManager?) : AppCompatDialog(activityContext, 0),
    View.OnClickListener {

    private var ringtoneIcon: ImageView? = null
    private var ringtoneLabel: TextView? = null
    private var vibrateIcon: ImageView? = null
    private var timeText: TextView? = null
    private var backspaceIcon: ImageView? = null

    private var vibrateOn = true
    /**
     * Always six digits, two each for hours, minutes and seconds. Fields are not capped at 59:
     * 009900 shows as 99m 00s and runs 99 minutes.
     */
    private var input = "000000"

    internal val alarmApp: MyAlarm = activityContext.applicationContext as MyAlarm

    private val fragmentManager: FragmentManager = fragmentManager!!

    /**
     * A null here is shown as none and is passed to the timer as null.
     */
    private var ringtone: AlarmSoundData? = AlarmSoundData.parse(getDefaultTimerRingtone(context))

    /**
     * Reads the three two-digit fields and hides backspace when all are zero. Hours appear only
     * when non-zero: 010203 gives 1h 02m 03s, while 000203 gives 2m 03s.
     */
    fun formatTime(): String {
        val hour = input.substring(0, 2).toInt()
        val minute = input.substring(2, 4).toInt()
        val second = input.substring(4, 6).toInt()
        backspaceIcon!!.visibility = if (hour == 0 && minute == 0 && second == 0) View.GONE else View.VISIBLE
        return if (hour > 0)
            String.format(Locale.getDefault(), "%dh %02dm %02ds", hour, minute, second)
        else
            String.format(Locale.getDefault(), "%dm %02ds", minute, second)
    }

    override fun onClick(v: View) {
        // Each digit button's text is appended on the right while as many characters drop off the
        // left, so the length stays six; for example, 000012 plus 3 becomes 000123.
        if (v is TextView) {
            val value = v.text.toString()
            input = input.substring(value.length) + value
            timeText!!.text = formatTime()
        } else {
            // Any view that is not a TextView acts as backspace, shifting right with a leading 0:
            // 000123 becomes 000012.
            input = "0" + input.substring(0, input.length - 1)
            timeText!!.text = formatTime()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_timer)

        ringtoneIcon = findViewById(R.id.ivRingtone)
        ringtoneLabel = findViewById(R.id.tvRingtone)
        vibrateIcon = findViewById(R.id.ivVibrate)
        timeText = findViewById(R.id.time)
        backspaceIcon = findViewById(R.id.backspace)
        // This must come after backspaceIcon is found, because formatTime sets its visibility.
        timeText!!.text = formatTime()
        backspaceIcon!!.setOnClickListener(this)
        // The ten keypad views share onClick, so they must be TextViews holding their digit; any
        // other view type would be treated as backspace.
        findViewById<View>(R.id.satu)!!.setOnClickListener(this)
        findViewById<View>(R.id.dua)!!.setOnClickListener(this)
        findViewById<View>(R.id.tiga)!!.setOnClickListener(this)
        findViewById<View>(R.id.empat)!!.setOnClickListener(this)
        findViewById<View>(R.id.lima)!!.setOnClickListener(this)
        findViewById<View>(R.id.enam)!!.setOnClickListener(this)
        findViewById<View>(R.id.tujuh)!!.setOnClickListener(this)
        findViewById<View>(R.id.delapan)!!.setOnClickListener(this)
        findViewById<View>(R.id.sembilan)!!.setOnClickListener(this)
        findViewById<View>(R.id.nol)!!.setOnClickListener(this)

        ringtoneIcon!!.setImageResource(if (ringtone != null) R.drawable.ic_ringtone else R.drawable.ic_ringtone_disabled)
        ringtoneIcon!!.alpha = if (ringtone != null) 1f else 0.333f
        if (ringtone != null)
            ringtoneLabel!!.text = ringtone!!.name
        else
            ringtoneLabel!!.setText(R.string.none)
        findViewById<View>(R.id.ringtone)!!.setOnClickListener {
            val hostContext = activityContext
            // The picker opens only after storage permission is granted, and it needs the context
            // to be an Activity. If permission is denied, a toast asks for write permission
            // instead.
            hostContext.requestStoragePermission(0) {
                if (it) {
                    (hostContext as Activity).startAlarmPicker { sound ->
                        ringtone = sound
                        ringtoneIcon!!.alpha = 1f

                        ringtoneIcon!!.setImageResource(R.drawable.ic_ringtone)
                        ringtoneLabel!!.text = sound?.name ?: context.getString(R.string.unknown)
                        ringtoneIcon!!.animate().alpha(1f).start()
                    }
                } else {
                    hostContext.showToastById(R.string.allow_write_permission)
                }
            }
        }

        // Vibration starts from the saved default. The alpha is set directly and then animated to
        // the same value.
        vibrateOn = getDefaultVibrate(context)
        vibrateIcon!!.setImageResource(if (vibrateOn) R.drawable.ic_vibrate else R.drawable.ic_vibrate_none)
        vibrateIcon!!.alpha = if (vibrateOn) 1f else 0.333f
        vibrateIcon!!.animate().alpha(if (vibrateOn) 1f else 0.333f).start()
        findViewById<View>(R.id.vibrate)!!.setOnClickListener { v: View ->
            vibrateOn = !vibrateOn
            // Animates between the two icons when the animated drawable loads, and falls back to
            // the static icon otherwise.
            val animatable = AnimatedVectorDrawableCompat.create(v.context,
                if (vibrateOn) R.drawable.ic_none_to_vibrate else R.drawable.ic_vibrate_to_none)
            if (animatable != null) {
                vibrateIcon!!.setImageDrawable(animatable)
                animatable.start()
            } else {
                vibrateIcon!!.setImageResource(if (vibrateOn) R.drawable.ic_vibrate else R.drawable.ic_vibrate_none)
            }
            vibrateIcon!!.animate().alpha(if (vibrateOn) 1f else 0.333f).start()
            if (vibrateOn)
                v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
        }
        findViewById<View>(R.id.start)!!.setOnClickListener { v: View ->
            if (input.toInt() > 0) {
                val timer = alarmApp.newTimer()
                val hour = input.substring(0, 2).toInt()
                val minute = input.substring(2, 4).toInt()
                val second = input.substring(4, 6).toInt()
                // For example, 010203 gives 3600000 + 120000 + 3000 = 3723000 ms.
                timer.duration =
                    TimeUnit.HOURS.toMillis(hour.toLong()) + TimeUnit.MINUTES.toMillis(minute.toLong()) + TimeUnit.SECONDS.toMillis(
                        second.toLong()
                    )
                // Duration and vibration are saved under the timer's id as well as set on the
                // timer object.
                setTimerDuration(alarmApp, timer.duration, timer.id)

                timer.vibrate = vibrateOn
                setTimerVibrate(v.context, vibrateOn, timer.id)
                timer.setRingtone(v.context, ringtone)

                timer.schedule(alarmApp, context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
                alarmApp.startService(Intent(alarmApp, TimerService::class.java))
                val b = Bundle()
                // The new timer reaches TimerFragment as a parcelable under this extra key.
                b.putParcelable(
                    "com.garvezo.mp3.song.music.alarm.AlarmActivity.EXTRA_TIMER",
                    timer
                )
                val f = TimerFragment()

                f.arguments = b
                val transaction = fragmentManager.beginTransaction()
                // Sheet slide animations cover enter, exit and their back-stack reverses;
                // addToBackStack lets back return to the previous fragment.
                transaction.setCustomAnimations(
                    R.anim.slide_in_up_sheet, R.anim.slide_out_up_sheet,
                    R.anim.slide_in_down_sheet, R.anim.slide_out_down_sheet
                )
                transaction.replace(R.id.fragment, f)
                transaction.addToBackStack(null)
                transaction.commit()
                dismiss()

                context.showInterstitial()
            }
        }
        // Cancel only dismisses, so no timer is created.
        findViewById<View>(R.id.cancel)!!.setOnClickListener { dismiss() }
    }
}
