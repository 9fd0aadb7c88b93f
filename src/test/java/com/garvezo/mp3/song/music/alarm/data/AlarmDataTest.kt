/*
 * Tests how AlarmData.getNextTime picks the next ring time, using alarms set half an hour before
 * or after now. The helpers shift a copy of the alarm's date by whole days with seconds and
 * milliseconds cleared, and give the 0-based weekday of such a shifted date.
 */
package com.garvezo.mp3.song.music.alarm.data

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class AlarmDataTest {

    private fun alarmAt(minutesFromNow: Int): AlarmData {
        val alarm = AlarmData(0, Calendar.getInstance(), RuntimeEnvironment.getApplication())
        alarm.time.add(Calendar.MINUTE, minutesFromNow)
        return alarm
    }

    /** The alarm's hour and minute, so many days after its stored date. */
    private fun daysLater(alarm: AlarmData, days: Int): Long {
        val expected = alarm.time.clone() as Calendar
        // Seconds and milliseconds are cleared, so getNextTime must drop the ones that
        // Calendar.getInstance() left in the stored time.
        expected.set(Calendar.SECOND, 0)
        expected.set(Calendar.MILLISECOND, 0)
        expected.add(Calendar.DAY_OF_YEAR, days)
        return expected.timeInMillis
    }

    private fun weekday(alarm: AlarmData, days: Int): Int {
        val date = alarm.time.clone() as Calendar
        date.add(Calendar.DAY_OF_YEAR, days)
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting one gives the 0 to 6 index into
        // days. For example, a Tuesday gives 2.
        return date.get(Calendar.DAY_OF_WEEK) - 1
    }

    @Test
    fun nextTimeWithoutRepeatDaysIsTodayOrTomorrow() {
        val later = alarmAt(30)
        assertEquals(daysLater(later, 0), later.getNextTime().timeInMillis)
        val passed = alarmAt(-30)
        assertEquals(daysLater(passed, 1), passed.getNextTime().timeInMillis)
    }

    @Test
    fun nextTimeWithRepeatDaysIsTheFirstRepeatDayToCome() {
        val passed = alarmAt(-30)
        // Only the weekday two days on is set, so an alarm whose time has passed today rings then.
        passed.days = BooleanArray(7) { it == weekday(passed, 2) }
        assertEquals(daysLater(passed, 2), passed.getNextTime().timeInMillis)
        // a time still to come today waits for the next repeat day when today is not one
        val later = alarmAt(30)
        later.days = BooleanArray(7) { it != weekday(later, 0) }
        assertEquals(daysLater(later, 1), later.getNextTime().timeInMillis)
    }
}
