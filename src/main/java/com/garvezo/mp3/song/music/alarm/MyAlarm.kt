package com.garvezo.mp3.song.music.alarm

import android.app.Application
import android.content.Intent
import android.media.AudioManager
import android.media.Ringtone
import androidx.preference.PreferenceManager
import app.alarm.util.setAlarmDayEnabled
import app.alarm.util.setAlarmEnabled
import app.alarm.util.setAlarmName
import app.alarm.util.setAlarmSound
import app.alarm.util.setAlarmTime
import app.alarm.util.setAlarmVibrate
import app.logging.LogcatLogger
import com.garvezo.mp3.song.music.alarm.data.AlarmData
import com.garvezo.mp3.song.music.alarm.data.TimerData
import com.garvezo.mp3.song.music.alarm.service.TimerService
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.EventBusException
import java.util.Calendar

/**
 * Holds the alarms and timers, read back from the default shared preferences at start; a slot
 * exists while its "<id>/ALARM_TIME" or "<id>/TIMER_DURATION" key does.
 */
class MyAlarm : Application() {
    val alarms = ArrayList<AlarmData>()
    val timers = ArrayList<TimerData>()
    val listeners = ArrayList<AlarmListener>()
    var player: ExoPlayer? = null
    /**
     * The url the player plays, null while it plays nothing.
     */
    var currentUrl: String? = null
    /**
     * The Ringtone that plays, if any.
     */
    var ringtone: Ringtone? = null
    var streamType = AudioManager.STREAM_ALARM

    override fun onCreate() {
        super.onCreate()
        try {
            EventBus.builder().logger(LogcatLogger("EventBus")).installDefaultEventBus()
        } catch (e: EventBusException) {
            // the default bus outlives the Application where one process starts it more than once
        }
        player = ExoPlayer.Builder(this).build()
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        while (prefs.contains("${alarms.size}/ALARM_TIME")) alarms.add(AlarmData(alarms.size, Calendar.getInstance(), this))
        while (prefs.contains("${timers.size}/TIMER_DURATION")) timers.add(TimerData(timers.size, this))
    }

    /**
     * Writes every alarm's fields under its id.
     */
    fun saveAlarms() {
        for (alarm in alarms) {
            setAlarmName(this, alarm.getName(this), alarm.id)
            setAlarmTime(this, alarm.time.timeInMillis, alarm.id)
            setAlarmEnabled(this, alarm.isEnabled, alarm.id)
            for (day in 0..6) setAlarmDayEnabled(this, alarm.days[day], alarm.id, day)
            setAlarmVibrate(this, alarm.vibrate, alarm.id)
            setAlarmSound(this, alarm.sound?.toString() ?: "", alarm.id)
        }
    }

    /**
     * A new timer in the next free slot; it is stored once its duration is set.
     */
    fun newTimer(): TimerData {
        val timer = TimerData(timers.size, this)
        timers.add(timer)
        return timer
    }

    fun refresh() {
        updateAlarmViews()
        for (listener in listeners) listener.onTimersChanged()
    }

    fun updateAlarmViews() {
        for (listener in listeners) listener.onAlarmsChanged()
    }

    /**
     * The running timers' notification belongs to TimerService, which is started while any exist.
     */
    fun updateNotification() {
        if (timers.isNotEmpty()) startService(Intent(this, TimerService::class.java))
    }

    /**
     * Plays the url in a loop on the player, after stopping any other sound.
     */
    fun startPlayer(url: String, streamType: Int) {
        stopPlayback()
        this.streamType = streamType
        currentUrl = url
        player!!.setMediaItem(MediaItem.fromUri(url))
        player!!.repeatMode = Player.REPEAT_MODE_ALL
        player!!.prepare()
        player!!.playWhenReady = true
    }

    fun stopPlayback() {
        ringtone?.stop()
        ringtone = null
        player?.stop()
        currentUrl = null
    }

    interface AlarmListener {
        fun onAlarmsChanged()

        fun onTimersChanged()
    }
}
