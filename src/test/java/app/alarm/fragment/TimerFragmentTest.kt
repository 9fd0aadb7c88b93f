/*
 * Checks the countdown page for a running timer. Each test stores and schedules a timer, then
 * opens the page with that timer in its arguments in the activity's fragment container. It then
 * drives the main looper and expects the page to give way to AlarmsFragment. That happens either
 * when the stop control is clicked, which must also empty app.timers and the AlarmManager shadow,
 * or when looper time passes the timer's end.
 */
package app.alarm.fragment

import android.app.AlarmManager
import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.view.View
import com.garvezo.mp3.song.music.alarm.testApp
import com.garvezo.mp3.song.music.alarm.R
import com.garvezo.mp3.song.music.alarm.activity.AlarmActivity
import com.garvezo.mp3.song.music.alarm.activity.MainActivity
import org.junit.Assert.assertNull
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
class TimerFragmentTest {
    private val app = testApp()
    private val manager = app.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()

    /**
     * Schedules the timer before the page is built, so the page opens on a live timer.
     * addToBackStack leaves the earlier fragment to return to. Idling the main looper runs the
     * pending commit, so requireView works on the returned page.
     */
    private fun show(duration: Long): TimerFragment {
        val timer = app.newTimer()
        timer.duration = duration
        timer.schedule(app, manager)
        val page = TimerFragment()
        page.arguments = Bundle().apply { putParcelable(AlarmActivity.EXTRA_TIMER, timer) }
        activity.supportFragmentManager.beginTransaction().replace(R.id.fragment, page).addToBackStack(null).commit()
        shadowOf(Looper.getMainLooper()).idle()
        return page
    }

    @Test
    fun stopControlCancelsTheTimerAndClosesThePage() {
        val page = show(60000L)
        page.requireView().findViewById<View>(R.id.ivStop).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(app.timers.isEmpty())
        assertNull(shadowOf(manager).peekNextScheduledAlarm())
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment) is AlarmsFragment)
    }

    @Test
    fun pageClosesWhenTheTimerHasEnded() {
        show(3000L)
        // Four seconds of looper time passes the 3000 ms duration with a second of margin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment) is AlarmsFragment)
    }
}
