package com.garvezo.mp3.song.music.alarm.activity

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.ads.util.formatTime
import app.alarm.util.getDefaultSnoozeInterval
import com.garvezo.mp3.song.music.alarm.MyAlarm
import com.garvezo.mp3.song.music.alarm.R
import com.garvezo.mp3.song.music.alarm.data.AlarmData
import com.garvezo.mp3.song.music.alarm.data.TimerData
import com.garvezo.mp3.song.music.alarm.service.AlarmService
import com.garvezo.mp3.song.music.alarm.view.SlideActionView
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * The ringing screen, opened by the PendingIntent of an alarm (AlarmData.EXTRA_ALARM) or a finished timer
 * (EXTRA_TIMER). AlarmService rings while it shows; sliding left snoozes, sliding right dismisses.
 */
class AlarmActivity : AppCompatActivity(), SlideActionView.SlideActionListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alarm)
        val myAlarm = application as MyAlarm
        val alarm = intent.getParcelableExtra<AlarmData>(AlarmData.EXTRA_ALARM)
        val timer = intent.getParcelableExtra<TimerData>(EXTRA_TIMER)
        findViewById<TextView>(R.id.time).text = formatTime(this, Date())
        findViewById<TextView>(R.id.name).text = alarm?.getName(myAlarm) ?: getString(R.string.title_timer)
        findViewById<SlideActionView>(R.id.slideView).listener = this
        if (savedInstanceState != null) return
        // A rung alarm is set for its next repeat day or switched off; a rung timer is removed.
        val manager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val data = myAlarm.alarms.getOrNull(alarm?.id ?: -1)
        if (data != null) {
            if (data.isRepeat()) data.set(myAlarm, manager) else data.setEnabled(myAlarm, manager, false)
            myAlarm.updateAlarmViews()
        }
        myAlarm.timers.firstOrNull { it.endTime == timer?.endTime }?.cancel(myAlarm, manager)
        startService(Intent(this, AlarmService::class.java).putExtras(intent))
    }

    /**
     * Snooze: rings again DEFAULT_SNOOZE_INTERVAL minutes from now.
     */
    override fun onSlideLeft() {
        val minutes = getDefaultSnoozeInterval(this)!!.toLong()
        val snooze = PendingIntent.getActivity(this, -1, Intent(intent),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        (getSystemService(Context.ALARM_SERVICE) as AlarmManager).setExact(AlarmManager.RTC_WAKEUP,
            System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(minutes), snooze)
        onSlideRight()
    }

    /**
     * Dismiss: stops the sound and vibration.
     */
    override fun onSlideRight() {
        stopService(Intent(this, AlarmService::class.java))
        finish()
    }

    companion object {
        const val EXTRA_TIMER = "com.garvezo.mp3.song.music.alarm.AlarmActivity.EXTRA_TIMER"
    }
}
