/*
 * Started by AlarmActivity with its intent's extras and stopped by it on snooze or dismiss.
 * onStartCommand fills the public fields that AlarmVolumeFader reads through the main-thread
 * handler, and onDestroy undoes them. A new start first removes the fader run posted by the
 * previous start, then rebuilds the state. With slow wake-up on, the alarm stream is dropped to
 * startVolume and put back to the saved level on destroy.
 */
package com.garvezo.mp3.song.music.alarm.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Vibrator
import androidx.core.app.NotificationCompat
import app.ads.util.isAtLeastOreo
import app.alarm.sound.AlarmSoundData
import app.alarm.tasks.AlarmVolumeFader
import app.alarm.util.ForegroundStarter
import app.alarm.util.isSlowWakeUp
import com.garvezo.mp3.song.music.alarm.MyAlarm
import com.garvezo.mp3.song.music.alarm.R
import com.garvezo.mp3.song.music.alarm.activity.AlarmActivity
import com.garvezo.mp3.song.music.alarm.data.AlarmData
import com.garvezo.mp3.song.music.alarm.data.TimerData
import com.google.android.exoplayer2.ExoPlayer

/**
 * Rings the alarm or finished timer that AlarmActivity hands on (same extras): AlarmVolumeFader
 * plays its sound, vibrates and fades the volume in each second until the service stops.
 */
class AlarmService : Service() {
    var startTime = 0L
    var vibrate = false
    var vibrator: Vibrator? = null
    var alarmSound: AlarmSoundData? = null
    var myAlarm: MyAlarm? = null
    var player: ExoPlayer? = null
    /**
     * This is a snapshot of the slow wake-up setting taken at start, so onDestroy restores the
     * volume only when this ring actually lowered it.
     */
    var fading = false
    var fadeDuration = 30000L
    var currentVolume = 0
    /**
     * The user's alarm volume: the stream fade rises to it and it is restored at the end.
     */
    var maxVolume = 0
    /**
     * Nothing in this class assigns it, so it stays 0 and volumeScale equals maxVolume. For
     * example, a level of 7 gives a scale of 7.
     */
    var startVolume = 0
    var volumeScale = 0
    var audioManager: AudioManager? = null
    var handler: Handler? = null
    var runnable: Runnable? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val alarm = intent?.getParcelableExtra<AlarmData>(AlarmData.EXTRA_ALARM)
        val timer = intent?.getParcelableExtra<TimerData>(AlarmActivity.EXTRA_TIMER)
        // On the first start handler is still null, so runnable!! is not reached.
        handler?.removeCallbacks(runnable!!)
        myAlarm = application as MyAlarm
        player = myAlarm!!.player
        vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        alarmSound = alarm?.sound ?: timer?.sound
        // An alarm's setting takes precedence; with neither extra there is no vibration.
        vibrate = alarm?.vibrate ?: timer?.vibrate ?: false
        fading = isSlowWakeUp(this)
        if (fading) {
            // The level is read before the stream is lowered; reading it afterwards would make
            // onDestroy restore startVolume.
            maxVolume = audioManager!!.getStreamVolume(AudioManager.STREAM_ALARM)
            volumeScale = maxVolume - startVolume
            currentVolume = startVolume
            audioManager!!.setStreamVolume(AudioManager.STREAM_ALARM, startVolume, 0)
        }
        startTime = System.currentTimeMillis()
        handler = Handler(Looper.getMainLooper())
        // Tapping the notification reopens AlarmActivity with the same extras. intent!! requires a
        // non-null intent, and START_NOT_STICKY keeps the system from restarting the service with
        // a null one.
        handler!!.post(ForegroundStarter(this, notification(this, getString(R.string.title_ringing),
            PendingIntent.getActivity(this, 0, Intent(this, AlarmActivity::class.java).putExtras(intent!!),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))))
        runnable = AlarmVolumeFader(this)
        handler!!.post(runnable!!)
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        // Sound is stopped through MyAlarm, which owns the shared player.
        handler?.removeCallbacks(runnable!!)
        myAlarm?.stopPlayback()
        vibrator?.cancel()
        if (fading) {
            // The stream returns to the user's level, then the sound's player volume is set back
            // to 1f.
            audioManager!!.setStreamVolume(AudioManager.STREAM_ALARM, maxVolume, 0)
            alarmSound?.setPlayerVolumeTo(1f, myAlarm!!)
        }
        super.onDestroy()
    }

    companion object {
        /**
         * The foreground notification of both services, on their own channel.
         */
        fun notification(context: Context, text: String, intent: PendingIntent): Notification {
            // Channels exist from Android 8 on; creating an existing id again only updates it, so
            // calling this each time is allowed.
            if (isAtLeastOreo()) {
                (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
                    NotificationChannel("ring", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW))
            }
            return NotificationCompat.Builder(context, "ring").setSmallIcon(R.drawable.ic_ringtone)
                .setContentTitle(context.getString(R.string.app_name)).setContentText(text)
                .setContentIntent(intent).build()
        }
    }
}
