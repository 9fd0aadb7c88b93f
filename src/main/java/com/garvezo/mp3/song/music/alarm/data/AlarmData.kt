/*
 * Holds one alarm, loaded from the default shared preferences under its id or rebuilt from a
 * Parcel. Each setter stores its field and, while enabled, calls set, which registers an alarm
 * clock at getNextTime. That alarm uses a PendingIntent that opens AlarmActivity with this alarm
 * as an extra. cancel builds the same PendingIntent, so the id must not change between set and
 * cancel. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.garvezo.mp3.song.music.alarm.data

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import androidx.preference.PreferenceManager
import app.alarm.sound.AlarmSoundData
import app.alarm.util.getDefaultVibrate
import app.alarm.util.removeSharedPref
import app.alarm.util.setAlarmDayEnabled
import app.alarm.util.setAlarmEnabled
import app.alarm.util.setAlarmTime
import com.garvezo.mp3.song.music.alarm.R
import com.garvezo.mp3.song.music.alarm.activity.AlarmActivity
import java.util.Calendar

/**
 * One alarm, stored under its id (its index in MyAlarm.alarms). days[0] is Sunday, days[6] Saturday.
 */
class AlarmData : Parcelable {
    var id: Int
    var name: String? = null
    var time: Calendar
    var isEnabled = true
    var days = BooleanArray(7)
    var vibrate = true
    var sound: AlarmSoundData? = null

    /**
     * Reads the fields stored under the id; time keeps the given value and name the default of the
     * id until one is stored, so the name stays when the id shifts.
     */
    constructor(id: Int, time: Calendar, context: Context) {
        this.id = id
        this.time = time
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        name = prefs.getString("$id/%d/ALARM_NAME", null) ?: getName(context)
        time.timeInMillis = prefs.getLong("$id/ALARM_TIME", time.timeInMillis)
        isEnabled = prefs.getBoolean("$id/ALARM_ENABLED", true)
        for (day in 0..6) days[day] = prefs.getBoolean("$id/ALARM_DAY/$day/ENABLED", false)
        vibrate = prefs.getBoolean("$id/ALARM_VIBRATE", getDefaultVibrate(context))
        sound = AlarmSoundData.parse(prefs.getString("$id/ALARM_SOUND", "")!!)
    }

    constructor(parcel: Parcel) {
        id = parcel.readInt()
        name = parcel.readString()
        time = Calendar.getInstance()
        time.timeInMillis = parcel.readLong()
        isEnabled = parcel.readInt() != 0
        // readBooleanArray fills the existing 7-element array and throws if the parcel holds a
        // different length.
        parcel.readBooleanArray(days)
        vibrate = parcel.readInt() != 0
        sound = AlarmSoundData.parse(parcel.readString()!!)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeLong(time.timeInMillis)
        parcel.writeInt(if (isEnabled) 1 else 0)
        parcel.writeBooleanArray(days)
        parcel.writeInt(if (vibrate) 1 else 0)
        parcel.writeString(sound?.toString() ?: "")
    }

    override fun describeContents() = 0

    fun getName(context: Context): String = name ?: context.getString(R.string.alarm_name_default, id + 1)

    fun isRepeat() = days.any { it }

    fun hasSound() = sound != null

    fun setEnabled(context: Context, manager: AlarmManager, enabled: Boolean) {
        isEnabled = enabled
        setAlarmEnabled(context, enabled, id)
        if (enabled) set(context, manager) else cancel(context, manager)
    }

    fun setTime(context: Context, manager: AlarmManager, timeMillis: Long) {
        time.timeInMillis = timeMillis
        setAlarmTime(context, timeMillis, id)
        // A disabled alarm only stores the new time and stays unscheduled.
        if (isEnabled) set(context, manager)
    }

    /**
     * Unlike setTime, this schedules even when isEnabled is false, and it leaves isEnabled
     * unchanged.
     */
    fun scheduleAt(context: Context, manager: AlarmManager, timeMillis: Long) {
        time.timeInMillis = timeMillis
        setAlarmTime(context, timeMillis, id)
        set(context, manager)
    }

    fun setDays(context: Context, manager: AlarmManager, days: BooleanArray) {
        // Keeps the caller's array itself, so a caller that edits days passes a fresh array, as
        // RepeatDayChangeListener does with copyOf.
        this.days = days
        for (day in 0..6) setAlarmDayEnabled(context, days[day], id, day)
        if (isEnabled) set(context, manager)
    }

    /**
     * The first time after now at the alarm's hour and minute, on a repeat day if it has any.
     */
    fun getNextTime(): Calendar {
        val now = Calendar.getInstance()
        val next = now.clone() as Calendar
        next.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY))
        next.set(Calendar.MINUTE, time.get(Calendar.MINUTE))
        next.set(Calendar.SECOND, 0)
        next.set(Calendar.MILLISECOND, 0)
        // A time equal to now counts as past. For example, at Tuesday 09:00 an alarm for 07:30
        // moves to Wednesday 07:30.
        if (!next.after(now)) next.add(Calendar.DAY_OF_YEAR, 1)
        if (isRepeat()) {
            // DAY_OF_WEEK counts from Sunday = 1, so subtracting 1 gives the days index. With only
            // Thursday set, Wednesday 07:30 (index 3) steps once to Thursday 07:30 (index 4).
            // Because isRepeat guarantees a true day, the loop takes at most six steps.
            while (!days[next.get(Calendar.DAY_OF_WEEK) - 1]) next.add(Calendar.DAY_OF_YEAR, 1)
        }
        return next
    }

    fun set(context: Context, manager: AlarmManager) {
        val intent = getIntent(context)
        // The same PendingIntent serves as the alarm clock's show intent and as the intent fired
        // at that time.
        manager.setAlarmClock(AlarmManager.AlarmClockInfo(getNextTime().timeInMillis, intent), intent)
    }

    fun cancel(context: Context, manager: AlarmManager) {
        // AlarmManager matches by request code and intent, ignoring extras, so this cancels what
        // set registered for the same id.
        manager.cancel(getIntent(context))
    }

    /**
     * Cancels the alarm and removes what is stored under its current id.
     */
    fun onRemoved(context: Context) {
        cancel(context, context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        // These suffixes are the per-alarm keys the constructor reads, removed under the current
        // id only.
        for (type in arrayOf("%d/ALARM_NAME", "ALARM_TIME", "ALARM_ENABLED", "ALARM_VIBRATE", "ALARM_SOUND")) {
            removeSharedPref(context, type, id)
        }
        for (day in 0..6) removeSharedPref(context, "ALARM_DAY/$day/ENABLED", id)
    }

    /**
     * The ringing screen's intent, one per id.
     */
    private fun getIntent(context: Context): PendingIntent {
        val intent = Intent(context, AlarmActivity::class.java).putExtra(EXTRA_ALARM, this)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The id is the request code, and FLAG_UPDATE_CURRENT replaces the extra, so a later set
        // sends this alarm's current fields.
        return PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    companion object {
        const val EXTRA_ALARM = "com.garvezo.mp3.song.music.alarm.AlarmActivity.EXTRA_ALARM"

        @JvmField
        val CREATOR = object : Parcelable.Creator<AlarmData> {
            override fun createFromParcel(parcel: Parcel) = AlarmData(parcel)

            override fun newArray(size: Int) = arrayOfNulls<AlarmData>(size)
        }
    }
}
