/*
 * Runnable that drives one tick of a ringing alarm from the state held in AlarmService. On each
 * run it pulses the vibrator for 500 ms when vibration is on, restarts the alarm sound if it has
 * stopped, and raises the volume according to how long it has been since startTime. It then posts
 * the service's runnable again one second later. The tick can change shared state (currentVolume
 * and the alarm stream volume), so later ticks continue from what earlier ticks set.
 */
package app.alarm.tasks

import android.media.AudioManager
import android.os.VibrationEffect
import app.ads.util.isAtLeastOreo
import com.garvezo.mp3.song.music.alarm.service.AlarmService
import kotlin.math.min

class AlarmVolumeFader(val service: AlarmService) : Runnable {

    override fun run() {
        val alarmService = service
        val t = System.currentTimeMillis()
        val elapsed = t - alarmService.startTime

        if (alarmService.vibrate) {
            if (isAtLeastOreo()) {
                // On Oreo and later a one-shot effect at default amplitude is tried first; if that
                // throws, the older 500 ms vibrate call is used instead.
                try {
                    alarmService.vibrator!!.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE))
                } catch (e: Exception) {
                    alarmService.vibrator!!.vibrate(500)
                }
            } else {
                alarmService.vibrator!!.vibrate(500)
            }
        }

        val sound = alarmService.alarmSound
        if (sound != null) {
            val myAlarm = alarmService.myAlarm!!
            if (!sound.isPlaying(myAlarm)) sound.play(myAlarm)
        }

        // Fade the alarm volume in over time
        run {
            val s = alarmService
            if (s.player == null || !s.fading) return@run
            // p is the fraction of fadeDuration that has passed, so 15000 ms into a 30000 ms fade
            // gives 0.5; it keeps growing past 1 after the fade ends.
            val p = elapsed.toFloat() / s.fadeDuration
            val alarm = s.alarmSound
            // With no sound whose player volume can be set, the alarm stream volume is raised
            // instead of the player volume.
            if (alarm == null || !alarm.supportsPlayerVolume()) {
                val c = s.currentVolume
                val max = s.maxVolume
                if (c >= max) return@run
                // Example: startVolume 2, volumeScale 6 and p 0.5 give 2 + min(max, 3) = 5.
                val volume = s.startVolume + min(max.toFloat(), p * s.volumeScale).toInt()
                // The stream volume is only written when the whole-step level changes, so most
                // ticks do not call setStreamVolume.
                if (volume != s.currentVolume) {
                    s.audioManager!!.setStreamVolume(AudioManager.STREAM_ALARM, volume, 0)
                    s.currentVolume = volume
                }
                return@run
            }
            // Player volume is capped at 1, so ticks after the fade ends keep it at full volume.
            alarm.setPlayerVolumeTo(min(1f, p), s.myAlarm!!)
        }

        // Rescheduling at the end of every run turns this into a one-second loop for as long as
        // the handler keeps the callback.
        alarmService.handler!!.postDelayed(alarmService.runnable, 1000L)
    }
}
