/*
 * Drives the alarm list page of MainActivity through its rows. Alarms are stored the way the app
 * stores them and the list tab is opened. Each test then clicks views inside a RecyclerView row
 * and checks the row text, what the AlarmManager shadow holds scheduled, and what a freshly
 * created MyAlarm reads back. The read-back step shows that each change reached storage, not only
 * the in-memory list. Before every test, setUp gives the device a default alarm sound and grants
 * storage read permission.
 */
package app.alarm.list

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.alarm.sound.AlarmSoundData
import app.alarm.util.ItemListenerHolder
import app.timer.dialog.ConfirmDialog
import com.garvezo.mp3.song.music.alarm.MyAlarm
import com.garvezo.mp3.song.music.alarm.R
import com.garvezo.mp3.song.music.alarm.activity.MainActivity
import com.garvezo.mp3.song.music.alarm.data.AlarmData
import com.garvezo.mp3.song.music.alarm.picker.ActivityMusicPicker
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class AlarmListAdapterTest {
    private val app = RuntimeEnvironment.getApplication() as MyAlarm
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        // This is the same default alarm sound that testApp sets; it is written here because this
        // class takes the Application directly.
        Settings.System.putString(app.contentResolver, Settings.System.ALARM_ALERT, "content://media/internal/audio/media/1")
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /** Stores an alarm through the app's own AlarmData and saveAlarms, as AlarmCreator does. */
    private fun addAlarm(name: String?, hour: Int, minute: Int, days: BooleanArray = BooleanArray(7), vibrate: Boolean = true,
                         sound: AlarmSoundData? = null): AlarmData {
        // The id is the alarm's index in app.alarms, so ids run 0, 1, 2 in insertion order; the
        // delete test relies on that numbering.
        val alarm = AlarmData(app.alarms.size, Calendar.getInstance(), app)
        if (name != null) alarm.name = name
        alarm.time.set(Calendar.HOUR_OF_DAY, hour)
        alarm.time.set(Calendar.MINUTE, minute)
        alarm.days = days
        alarm.vibrate = vibrate
        alarm.sound = sound
        app.alarms.add(alarm)
        // Storing and scheduling both happen here, so readBack and the AlarmManager shadow each
        // see the alarm.
        app.saveAlarms()
        alarm.set(app, alarmManager())
        return alarm
    }

    private fun alarmManager() = app.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    private fun showList() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        // Page 1 of the ViewPager holds the alarm list. Idling lets the pager create that page and
        // the RecyclerView bind its rows.
        activity.findViewById<ViewPager>(R.id.pager).currentItem = 1
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Only rows that have been laid out have a view holder, so the !! fails the test if the
     * position was not bound.
     */
    private fun row(position: Int): View =
        activity.findViewById<RecyclerView>(R.id.rv_alarm).findViewHolderForAdapterPosition(position)!!.itemView

    private fun click(position: Int, id: Int) {
        row(position).findViewById<View>(id).performClick()
        idle()
    }

    private fun text(position: Int, id: Int) = row(position).findViewById<TextView>(id).text.toString()

    /** A second start of the app: a new MyAlarm reads what was stored. */
    private fun readBack(): MyAlarm {
        val readBack = MyAlarm()
        // attachBaseContext is protected, so it is called by reflection with the running app's
        // base context. onCreate then makes the new instance load alarms from the same storage.
        ReflectionHelpers.callInstanceMethod<Any>(readBack, "attachBaseContext", ClassParameter.from(Context::class.java, app.baseContext))
        readBack.onCreate()
        return readBack
    }

    @Test
    fun expandedRowOptionsAreStoredShownAndReadBack() {
        addAlarm("Alarm", 8, 0)
        showList()
        assertEquals(View.GONE, row(0).findViewById<View>(R.id.extra).visibility)
        // A click on the row body expands it and shows the extra options panel that the following
        // clicks use.
        row(0).performClick()
        idle()
        assertEquals(View.VISIBLE, row(0).findViewById<View>(R.id.extra).visibility)

        click(0, R.id.name)
        val rename = ShadowDialog.getLatestDialog() as AlertDialog
        rename.findViewById<EditText>(R.id.et_rename_recording)!!.setText("Work")
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        click(0, R.id.time)
        // The time picker sheet is reached through the static ItemListenerHolder.listener, which
        // the time click is expected to have set.
        val sheet = ItemListenerHolder.listener!!.sheet.contentView!!
        sheet.findViewById<NumberPicker>(R.id.picker_hours).value = 9
        sheet.findViewById<NumberPicker>(R.id.picker_minutes).value = 15
        sheet.findViewById<View>(R.id.sheet_ok).performClick()
        idle()

        // Turning repeat on is expected to select every day, and the click on the first box clears
        // it. That gives false followed by six trues in the stored array. Index 0 is Sunday,
        // following the DAY_OF_WEEK - 1 indexing used below, so the next trigger is asserted not
        // to fall on a Sunday.
        click(0, R.id.cbRepeat)
        assertEquals(View.VISIBLE, row(0).findViewById<View>(R.id.days).visibility)
        (row(0).findViewById<LinearLayout>(R.id.days).getChildAt(0) as CheckBox).performClick()
        idle()
        // addAlarm starts vibrate as true, so this one click stores false.
        click(0, R.id.vibrate)

        click(0, R.id.ringtone)
        // The ringtone click must start ActivityMusicPicker for a result. The test answers with a
        // file URI and a "result" extra holding the display name.
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ActivityMusicPicker::class.java.name, picker.intent.component!!.className)
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
            Intent().setData(Uri.parse("file:///sdcard/Music/song.mp3")).putExtra("result", "Song"))
        idle()

        assertEquals("Work", text(0, R.id.name))
        // Comparing only the first four characters ignores whatever follows the minutes.
        assertEquals("9:15", text(0, R.id.time).substring(0, 4))
        assertEquals("Song", text(0, R.id.tvRingtone))
        // Reads the hour of the next AlarmManager trigger, showing that the new time was scheduled
        // and not only shown.
        val next = Calendar.getInstance().apply { timeInMillis = shadowOf(alarmManager()).nextScheduledAlarm!!.triggerAtTime }
        assertEquals(9, next.get(Calendar.HOUR_OF_DAY))
        assertFalse(next.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
        val stored = readBack().alarms.single()
        assertEquals("Work", stored.getName(app))
        assertEquals(15, stored.time.get(Calendar.MINUTE))
        assertArrayEquals(booleanArrayOf(false, true, true, true, true, true, true), stored.days)
        assertFalse(stored.vibrate)
        // Name, type and URL are joined with the :MyAlarmSoundData: separator, the same form
        // AlarmSoundDataTest checks.
        assertEquals("Song:MyAlarmSoundData:music:MyAlarmSoundData:file:///sdcard/Music/song.mp3", stored.sound.toString())
    }

    /**
     * The three alarms differ in time, days, vibrate and sound. That makes it visible whether each
     * setting moves along with its alarm when the first one is deleted.
     */
    @Test
    fun deleteAsksFirstThenLaterAlarmsMoveUpOneIdWithTheirSettings() {
        val sound = AlarmSoundData("Song", "music", "file:///sdcard/Music/song.mp3")
        addAlarm("First", 6, 0)
        addAlarm("Second", 7, 15, BooleanArray(7) { it == 2 }, false, sound)
        // A null name leaves the default name. It still reads Alarm 3 after this alarm moves to id
        // 1, so the name is expected not to follow the new id.
        addAlarm(null, 8, 45, BooleanArray(7) { it > 4 })
        showList()
        row(0).performClick()
        idle()

        // Cancel on the ConfirmDialog must leave storage and all three scheduled alarms as they
        // were.
        click(0, R.id.delete)
        (ShadowDialog.getLatestDialog() as ConfirmDialog).findViewById<View>(R.id.cancel)!!.performClick()
        idle()
        assertEquals(3, readBack().alarms.size)
        assertEquals(3, shadowOf(alarmManager()).scheduledAlarms.size)

        // The row is still expanded from before, so delete can be clicked again.
        click(0, R.id.delete)
        (ShadowDialog.getLatestDialog() as ConfirmDialog).findViewById<View>(R.id.ok)!!.performClick()
        idle()
        assertEquals("Second", text(0, R.id.name))
        assertEquals("Alarm 3", app.alarms[1].getName(app))
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.rv_alarm).adapter!!.itemCount)
        // The expanded row, bound to the next alarm, leaves the deleted one unscheduled.
        val scheduled = shadowOf(alarmManager()).scheduledAlarms.map {
            // Each scheduled PendingIntent's saved intent carries the AlarmData as a parcelable.
            // The request code is collected beside the id, name and trigger hour to show that
            // request codes follow the new ids.
            val alarm = shadowOf(it.operation).savedIntent.getParcelableExtra<AlarmData>(AlarmData.EXTRA_ALARM)!!
            listOf(shadowOf(it.operation).requestCode, alarm.id, alarm.getName(app),
                Calendar.getInstance().apply { timeInMillis = it.triggerAtTime }.get(Calendar.HOUR_OF_DAY))
        }
        // The set comparison ignores scheduling order. Only two entries remain, so nothing is
        // scheduled under request code 2, and code 0 now belongs to Second.
        assertEquals(setOf(listOf(0, 0, "Second", 7), listOf(1, 1, "Alarm 3", 8)), scheduled.toSet())
        val stored = readBack().alarms
        assertEquals(listOf(0, 1), stored.map { it.id })
        assertEquals(listOf("Second", "Alarm 3"), stored.map { it.getName(app) })
        assertEquals(listOf(7, 8), stored.map { it.time.get(Calendar.HOUR_OF_DAY) })
        assertEquals(listOf(15, 45), stored.map { it.time.get(Calendar.MINUTE) })
        assertArrayEquals(BooleanArray(7) { it == 2 }, stored[0].days)
        assertArrayEquals(BooleanArray(7) { it > 4 }, stored[1].days)
        assertEquals(listOf(false, true), stored.map { it.vibrate })
        assertEquals(listOf(sound, null), stored.map { it.sound })
    }

    @Test
    fun nextTimeTextCountsDaysHoursAndMinutes() {
        // The text counts whole minutes from now; wait out a minute that is about to turn.
        while (Calendar.getInstance().get(Calendar.SECOND) >= 55) Thread.sleep(100)
        val now = Calendar.getInstance()
        val inTwoDays = now.clone() as Calendar
        // Adds one minute more than the expected text of 2 days, 3 hours and 5 minutes, to allow
        // for the part of the current minute already gone.
        inTwoDays.add(Calendar.MINUTE, 2 * 24 * 60 + 3 * 60 + 5 + 1)
        // The only day set is the target's weekday, indexed as DAY_OF_WEEK - 1, so the alarm
        // cannot ring on an earlier day.
        addAlarm("Later", inTwoDays.get(Calendar.HOUR_OF_DAY), inTwoDays.get(Calendar.MINUTE),
            BooleanArray(7) { it == inTwoDays.get(Calendar.DAY_OF_WEEK) - 1 })
        val inAnHour = now.clone() as Calendar
        // 60 + 1 + 1 minutes is the expected 1 hour and 1 minute plus the same extra minute.
        inAnHour.add(Calendar.MINUTE, 60 + 1 + 1)
        // Only hour and minute are set, with no repeat days.
        addAlarm("Soon", inAnHour.get(Calendar.HOUR_OF_DAY), inAnHour.get(Calendar.MINUTE))
        showList()
        // Later is row 0 and Soon is row 1, so rows follow insertion order, not trigger time.
        assertEquals("Next in 2 days, 3 hours, and 5 minutes", text(0, R.id.nextTime))
        assertEquals("Next in 1 hour and 1 minute", text(1, R.id.nextTime))
    }
}
