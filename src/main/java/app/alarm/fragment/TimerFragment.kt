/*
 * Reads the timer from the fragment arguments, then posts itself to a main-looper handler; run
 * redraws the remaining time and progress line, then reposts itself every 10 ms while the timer is
 * set. The stop click cancels the matching timer in the application's list, found by endTime, then
 * pops the page. onDestroyView removes the pending run, so the loop ends with the view.
 */
package app.alarm.fragment

import android.app.AlarmManager
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ads.util.formatDuration
import com.garvezo.mp3.song.music.alarm.R
import com.garvezo.mp3.song.music.alarm.activity.AlarmActivity
import com.garvezo.mp3.song.music.alarm.data.TimerData
import com.garvezo.mp3.song.music.alarm.view.ProgressLineView

/**
 * Counts down the timer given as the EXTRA_TIMER argument; its stop control cancels the timer.
 * The page closes when the timer is stopped or has ended.
 */
class TimerFragment : BaseAlarmFragment(), Runnable {
    private var timer: TimerData? = null
    private var timeText: TextView? = null
    private var progressLine: ProgressLineView? = null
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_timer, container, false)
        timer = requireArguments().getParcelable(AlarmActivity.EXTRA_TIMER)
        timeText = view.findViewById(R.id.time)
        progressLine = view.findViewById(R.id.progress)
        view.findViewById<View>(R.id.ivStop).setOnClickListener {
            val myAlarm = alarmApplication!!
            myAlarm.timers.firstOrNull { it.endTime == timer!!.endTime }
                ?.cancel(myAlarm, myAlarm.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
            parentFragmentManager.popBackStack()
        }
        handler.post(this)
        return view
    }

    override fun run() {
        val t = timer!!
        timeText!!.text = formatDuration(t.remaining)
        // Progress is the elapsed fraction, e.g. duration 60000 ms with 15000 ms remaining gives 1
        // - 0.25 = 0.75.
        progressLine!!.targetProgress = 1f - t.remaining.toFloat() / t.duration
        progressLine!!.invalidate()
        // An ended timer pops the page only while the fragment is resumed; otherwise the loop just
        // stops and the page stays.
        if (t.isSet) handler.postDelayed(this, 10L) else if (isResumed) parentFragmentManager.popBackStack()
    }

    override fun onDestroyView() {
        handler.removeCallbacks(this)
        super.onDestroyView()
    }
}
