/*
 * Tests that the timer service stays in the foreground while a five-second timer runs and stops
 * itself afterwards. The timer is scheduled with the AlarmManager before the service starts. The
 * main looper is then advanced by three seconds twice: the service must still be running at three
 * seconds and must have stopped itself by six.
 */
package com.garvezo.mp3.song.music.alarm.service

import android.app.AlarmManager
import android.content.Context
import android.os.Looper
import com.garvezo.mp3.song.music.alarm.testApp
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.garvezo.mp3.song.music.alarm.data", "com.garvezo.mp3.song.music.alarm.service", "app.alarm.tasks"])
class TimerServiceTest {
    @Test
    fun staysInTheForegroundWhileATimerRuns() {
        val app = testApp()
        val timer = app.newTimer()
        timer.duration = 5000L
        timer.schedule(app, app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        // startCommand(0, 1) delivers a start command with no flags and start id 1.
        val service = Robolectric.buildService(TimerService::class.java).create().startCommand(0, 1).get()
        assertNotNull(shadowOf(service).lastForegroundNotification)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertFalse(shadowOf(service).isStoppedBySelf)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(shadowOf(service).isStoppedBySelf)
    }
}
