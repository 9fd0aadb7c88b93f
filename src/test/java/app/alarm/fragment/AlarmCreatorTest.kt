package app.alarm.fragment

import android.app.AlarmManager
import android.content.Context
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.alarm.util.ItemListenerHolder
import com.garvezo.mp3.song.music.alarm.MyAlarm
import com.garvezo.mp3.song.music.alarm.R
import com.garvezo.mp3.song.music.alarm.activity.MainActivity
import com.garvezo.mp3.song.music.alarm.data.AlarmData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class AlarmCreatorTest {

    @Test
    fun alarmPickedAt0730IsStoredListedAndScheduledUntilSwitchedOff() {
        val app = RuntimeEnvironment.getApplication() as MyAlarm
        // the device's default alarm sound, which a new alarm takes
        Settings.System.putString(app.contentResolver, Settings.System.ALARM_ALERT, "content://media/internal/audio/media/1")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        activity.findViewById<ViewPager>(R.id.pager).currentItem = 1
        activity.findViewById<View>(R.id.add_alarm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = ItemListenerHolder.listener!!.sheet.contentView!!
        sheet.findViewById<NumberPicker>(R.id.picker_hours).value = 7
        sheet.findViewById<NumberPicker>(R.id.picker_minutes).value = 30
        sheet.findViewById<View>(R.id.sheet_ok).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val stored = AlarmData(0, Calendar.getInstance(), app)
        assertEquals(7, stored.time.get(Calendar.HOUR_OF_DAY))
        assertEquals(30, stored.time.get(Calendar.MINUTE))
        assertTrue(stored.isEnabled && stored.hasSound())
        val manager = app.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val next = Calendar.getInstance()
        next.timeInMillis = shadowOf(manager).nextScheduledAlarm!!.triggerAtTime
        assertEquals(listOf(7, 30), listOf(next.get(Calendar.HOUR_OF_DAY), next.get(Calendar.MINUTE)))
        val row = activity.findViewById<RecyclerView>(R.id.rv_alarm).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("7:30", row.findViewById<TextView>(R.id.time).text.substring(0, 4))
        assertTrue(row.findViewById<TextView>(R.id.nextTime).text.startsWith("Next in "))

        row.findViewById<View>(R.id.enable).performClick()
        assertNull(shadowOf(manager).nextScheduledAlarm)
        assertFalse(AlarmData(0, Calendar.getInstance(), app).isEnabled)
    }
}
