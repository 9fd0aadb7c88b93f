/*
 * Checks the timer row at the top of the alarm list. A scheduled 60-second timer must appear at
 * adapter position 0 as a TimerViewHolder whose text changes as looper time advances. Clicking its
 * stop icon must empty app.timers, clear the AlarmManager shadow and remove the row.
 */
package app.alarm.list

import android.app.AlarmManager
import android.content.Context
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.garvezo.mp3.song.music.alarm.testApp
import com.garvezo.mp3.song.music.alarm.R
import com.garvezo.mp3.song.music.alarm.activity.MainActivity
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * Robolectric instruments the app's data, service and tasks packages for this class, the same list
 * the other timer and alarm tests use.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.garvezo.mp3.song.music.alarm.data", "com.garvezo.mp3.song.music.alarm.service", "app.alarm.tasks"])
class TimerRowTest {
    private val app = testApp()
    private val manager = app.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    @Test
    fun rowCountsDownAndItsStopIconCancelsTheTimer() {
        val timer = app.newTimer()
        timer.duration = 60000L
        timer.schedule(app, manager)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()
        val list = activity.findViewById<RecyclerView>(R.id.rv_alarm)
        val row = list.findViewHolderForAdapterPosition(0) as AlarmListAdapter.TimerViewHolder
        val shown = row.timeText.text.toString()
        // 1.5 s of looper time leaves 58.5 s, so the text is expected to begin with 58s, with the
        // fraction dropped.
        looper.idleFor(Duration.ofMillis(1500))
        assertNotEquals(shown, row.timeText.text.toString())
        assertTrue(row.timeText.text.startsWith("58s "))

        row.stopIcon.performClick()
        looper.idle()
        assertTrue(app.timers.isEmpty())
        assertNull(shadowOf(manager).peekNextScheduledAlarm())
        assertNull(list.findViewHolderForAdapterPosition(0))
    }
}
