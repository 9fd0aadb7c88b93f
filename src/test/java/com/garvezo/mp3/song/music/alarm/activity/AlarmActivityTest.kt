/*
 * Exercises an alarm or timer going off, from scheduling to dismissal. fire sends the next
 * PendingIntent held by the AlarmManager shadow, then builds the AlarmActivity and AlarmService
 * that the send started. slideTo drags the ringing screen's SlideActionView. The tests check
 * app.currentUrl, the vibrator shadow, the foreground notification, whether the alarm stays
 * enabled and what is scheduled next. The right end of the slide dismisses, the left end snoozes,
 * and a release between them leaves the alarm ringing.
 */
package com.garvezo.mp3.song.music.alarm.activity

import android.app.AlarmManager
import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.os.Vibrator
import android.view.MotionEvent
import androidx.preference.PreferenceManager
import app.alarm.sound.AlarmSoundData
import com.garvezo.mp3.song.music.alarm.testApp
import com.garvezo.mp3.song.music.alarm.R
import com.garvezo.mp3.song.music.alarm.data.AlarmData
import com.garvezo.mp3.song.music.alarm.service.AlarmService
import com.garvezo.mp3.song.music.alarm.view.SlideActionView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import java.util.Calendar
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.garvezo.mp3.song.music.alarm.data", "com.garvezo.mp3.song.music.alarm.service", "app.alarm.tasks"])
class AlarmActivityTest {
    private val app = testApp()
    private val manager = app.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    private val vibrator = app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    private val song = AlarmSoundData("Song", "music", "file:///sdcard/song.mp3")
    private lateinit var screen: ActivityController<AlarmActivity>
    private lateinit var service: ServiceController<AlarmService>

    private fun addAlarm(vibrate: Boolean): AlarmData {
        val alarm = AlarmData(0, Calendar.getInstance(), app)
        alarm.sound = song
        alarm.vibrate = vibrate
        app.alarms.add(alarm)
        // Enabling schedules the alarm with AlarmManager, where fire reads it back.
        alarm.setEnabled(app, manager, true)
        return alarm
    }

    /** Fires the next scheduled PendingIntent and runs the ringing screen and service it starts. */
    private fun fire() {
        // Sending the PendingIntent starts the activity and the service. Robolectric only records
        // those starts, so they are built here from the recorded intents.
        shadowOf(manager).nextScheduledAlarm!!.operation!!.send()
        screen = Robolectric.buildActivity(AlarmActivity::class.java, shadowOf(app).nextStartedActivity).setup().visible()
        service = Robolectric.buildService(AlarmService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun slideTo(fraction: Float) {
        val slide = screen.get().findViewById<SlideActionView>(R.id.slideView)
        val t = SystemClock.uptimeMillis()
        // A down press at the middle, a move to the given fraction of the width and an up at the
        // same point make one drag. A fraction of 1 reaches the right end and 0 the left.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to slide.width / 2f, MotionEvent.ACTION_MOVE to slide.width * fraction,
                MotionEvent.ACTION_UP to slide.width * fraction)) {
            slide.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, slide.height / 2f, 0))
        }
    }

    @Test
    fun scheduledAlarmRingsAndSlideRightDismisses() {
        addAlarm(true)
        fire()
        assertEquals(song.url, app.currentUrl)
        assertTrue(shadowOf(vibrator).isVibrating)
        assertNotNull(shadowOf(service.get()).lastForegroundNotification)
        // a one-time alarm is switched off once it rang
        assertFalse(app.alarms[0].isEnabled)

        slideTo(1f)
        assertTrue(screen.get().isFinishing)
        // The shadow only records the stop, so the controller is destroyed by hand before the test
        // checks that playback and vibration ended.
        assertEquals(AlarmService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        service.destroy()
        assertNull(app.currentUrl)
        assertFalse(shadowOf(vibrator).isVibrating)
    }

    @Test
    fun slideLeftSnoozesForTheSnoozeInterval() {
        // The snooze interval preference is stored as a string of minutes.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("DEFAULT_SNOOZE_INTERVAL", "5").apply()
        // Setting one day makes the alarm repeating. Vibrate is off, so vibration must not start.
        addAlarm(false).days[1] = true
        fire()
        assertFalse(shadowOf(vibrator).isVibrating)
        // a repeating alarm stays on, set for its next day
        assertTrue(app.alarms[0].isEnabled)
        // After ringing, the next schedule is the alarm's next repeat, as given by getNextTime.
        assertEquals(app.alarms[0].getNextTime().timeInMillis, shadowOf(manager).nextScheduledAlarm!!.triggerAtMs)

        slideTo(0f)
        assertTrue(screen.get().isFinishing)
        // The snooze must now be the next alarm, about five minutes from now.
        val snooze = shadowOf(manager).nextScheduledAlarm!!
        val expected = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(5)
        // A one-second tolerance covers the time between the slide and the clock reading.
        assertTrue(Math.abs(snooze.triggerAtMs - expected) < 1000)
        val intent = shadowOf(snooze.operation).savedIntent
        // The snoozed intent carries the same alarm, id 0.
        assertEquals(0, intent.getParcelableExtra<AlarmData>(AlarmData.EXTRA_ALARM)!!.id)
    }

    @Test
    fun slideBetweenTheEndsKeepsRinging() {
        addAlarm(true)
        fire()
        slideTo(0.5f)
        // Releasing at the middle neither finishes the screen nor stops the sound.
        assertFalse(screen.get().isFinishing)
        assertEquals(song.url, app.currentUrl)
    }

    @Test
    fun finishedTimerRingsWithItsSoundAndIsRemoved() {
        // A 1000 ms timer with its own sound and vibration. fire sends its scheduled intent
        // without waiting for the time to pass.
        val timer = app.newTimer()
        timer.duration = 1000L
        timer.vibrate = true
        timer.setRingtone(app, song)
        timer.schedule(app, manager)
        fire()
        assertEquals(song.url, app.currentUrl)
        assertTrue(shadowOf(vibrator).isVibrating)
        // A finished timer must be gone from app.timers once it rings.
        assertTrue(app.timers.isEmpty())
    }
}
