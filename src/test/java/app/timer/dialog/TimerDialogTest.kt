/*
 * Drives TimerDialog shown over MainActivity. Its digit keys and backspace build the duration
 * text. Its start button must store and schedule a timer, start TimerService and open
 * TimerFragment. Its sound and vibrate icons are checked by drawing the dialog to a bitmap. press
 * clicks views by id in the given order, and shown reads the duration text.
 */
package app.timer.dialog

import android.app.AlarmManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.alarm.fragment.TimerFragment
import app.alarm.util.getTimerDuration
import com.garvezo.mp3.song.music.alarm.testApp
import com.garvezo.mp3.song.music.alarm.R
import com.garvezo.mp3.song.music.alarm.activity.MainActivity
import com.garvezo.mp3.song.music.alarm.service.TimerService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.garvezo.mp3.song.music.alarm.data", "com.garvezo.mp3.song.music.alarm.service", "app.alarm.tasks"])
class TimerDialogTest {
    private val app = testApp()
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
    private val dialog = TimerDialog(activity, activity.supportFragmentManager).also { it.show() }

    private fun press(vararg keys: Int) = keys.forEach { dialog.findViewById<View>(it)!!.performClick() }

    private fun shown() = dialog.findViewById<TextView>(R.id.time)!!.text.toString()

    /** How far the icon's pixels, in a picture of the dialog, stray from its corner's background. */
    private fun ink(id: Int): Int {
        val root = dialog.window!!.decorView
        val picture = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(picture))
        val icon = dialog.findViewById<View>(id)!!
        val at = IntArray(2).also { icon.getLocationInWindow(it) }
        // Only the red channel is compared, with the icon's top-left pixel taken as the
        // background. A dimmed icon therefore gives a smaller positive spread, and an undrawn one
        // gives 0.
        val background = Color.red(picture.getPixel(at[0], at[1]))
        return (0 until icon.width).maxOf { x ->
            (0 until icon.height).maxOf { y -> Math.abs(Color.red(picture.getPixel(at[0] + x, at[1] + y)) - background) }
        }
    }

    @Test
    fun keysShowTheDurationAndBackspaceTakesTheLastDigitBack() {
        // The five digits fill the display from the right as hours, minutes and seconds. Backspace
        // drops the last digit and shifts the rest back, so 1h 30m 05s becomes 13m 00s.
        press(R.id.satu, R.id.tiga, R.id.nol, R.id.nol, R.id.lima)
        assertEquals("1h 30m 05s", shown())
        press(R.id.backspace)
        assertEquals("13m 00s", shown())
    }

    @Test
    fun eachKeyAddsItsDigitAndOnlyTheLastSixCount() {
        assertEquals("0m 00s", shown())
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.backspace)!!.visibility)
        // Ten digits are entered but only the last six are kept, so the first four pressed are
        // lost. Values of 60 and over stay as typed, as in 78m 90s.
        press(R.id.satu, R.id.dua, R.id.tiga, R.id.empat, R.id.lima, R.id.enam, R.id.tujuh, R.id.delapan, R.id.sembilan, R.id.nol)
        assertEquals("56h 78m 90s", shown())
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.backspace)!!.visibility)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun soundAndVibrateIconsShowAndDimWhenOff() {
        // NATIVE graphics mode makes Canvas drawing produce real pixels for ink to read. Idling
        // first lets the dialog finish its layout.
        shadowOf(Looper.getMainLooper()).idle()
        val vibrateOn = ink(R.id.ivVibrate)
        assertTrue(ink(R.id.ivRingtone) > 0 && vibrateOn > 0)
        press(R.id.vibrate)
        // A second of looper time lets any change of the icon's look finish before the picture is
        // taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val vibrateOff = ink(R.id.ivVibrate)
        // The vibrate icon must still be drawn, but with less contrast than when it was on.
        assertTrue(vibrateOff in 1 until vibrateOn)
    }

    @Test
    fun startWithoutDurationDoesNothing() {
        press(R.id.start)
        assertTrue(dialog.isShowing)
        assertTrue(app.timers.isEmpty())
    }

    @Test
    fun startStoresSchedulesAndShowsTheCountdown() {
        // After backspace the entry reads 13m 00s, which is 13 × 60000 = 780000 ms.
        press(R.id.satu, R.id.tiga, R.id.nol, R.id.nol, R.id.lima, R.id.backspace, R.id.start)
        assertFalse(dialog.isShowing)
        val timer = app.timers.single()
        assertEquals(780000L, getTimerDuration(app, timer.id))
        val manager = app.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The AlarmManager trigger must equal the timer's endTime.
        assertEquals(timer.endTime, shadowOf(manager).nextScheduledAlarm!!.triggerAtMs)
        assertEquals(TimerService::class.java.name, shadowOf(app).nextStartedService.component!!.className)

        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()
        val page = activity.supportFragmentManager.findFragmentById(R.id.fragment) as TimerFragment
        val time = page.requireView().findViewById<TextView>(R.id.time)
        val shown = time.text.toString()
        looper.idleFor(Duration.ofSeconds(2))
        assertNotEquals(shown, time.text.toString())
        // Two seconds into 13m 00s, the text must begin 12m 5.
        assertTrue(time.text.startsWith("12m 5"))
    }
}
