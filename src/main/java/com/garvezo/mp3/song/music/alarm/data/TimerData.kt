package com.garvezo.mp3.song.music.alarm.data

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import app.alarm.sound.AlarmSoundData
import app.alarm.util.getTimerDuration
import app.alarm.util.getTimerEndTime
import app.alarm.util.getTimerSound
import app.alarm.util.isTimerVibrate
import app.alarm.util.removeSharedPref
import app.alarm.util.setTimerDuration
import app.alarm.util.setTimerEndTime
import app.alarm.util.setTimerSound
import app.alarm.util.setTimerVibrate
import com.garvezo.mp3.song.music.alarm.MyAlarm
import com.garvezo.mp3.song.music.alarm.activity.AlarmActivity

/**
 * A countdown timer. Its settings are stored under its id (Prefs.kt's TIMER_* keys); when it ends,
 * its PendingIntent opens the ringing screen with this timer as AlarmActivity.EXTRA_TIMER.
 */
class TimerData(var id: Int) : Parcelable {
    var duration = 600000L
    var endTime = 0L
    var vibrate = true
    var sound: AlarmSoundData? = null

    /**
     * Reads the timer stored under this id.
     */
    constructor(id: Int, context: Context) : this(id) {
        duration = getTimerDuration(context, id)
        endTime = getTimerEndTime(context, id)
        vibrate = isTimerVibrate(context, id)
        sound = AlarmSoundData.parse(getTimerSound(context, id))
    }

    private constructor(parcel: Parcel) : this(parcel.readInt()) {
        duration = parcel.readLong()
        endTime = parcel.readLong()
        vibrate = parcel.readInt() != 0
        sound = AlarmSoundData.parse(parcel.readString()!!)
    }

    val isSet: Boolean
        get() = endTime > System.currentTimeMillis()

    /**
     * Milliseconds until the end, never below 0.
     */
    val remaining: Long
        get() = Math.max(0L, endTime - System.currentTimeMillis())

    fun setRingtone(context: Context, sound: AlarmSoundData?) {
        this.sound = sound
        setTimerSound(context, sound?.toString() ?: "", id)
    }

    /**
     * Starts the countdown now: stores the end time and sets the alarm that rings at it.
     */
    fun schedule(myAlarm: MyAlarm, manager: AlarmManager) {
        endTime = System.currentTimeMillis() + duration
        setTimerEndTime(myAlarm, endTime, id)
        manager.setExact(AlarmManager.RTC_WAKEUP, endTime, getIntent(myAlarm))
    }

    /**
     * Stops the countdown and removes this timer (one of myAlarm.timers); the later timers move
     * down one slot, so the stored slots stay contiguous.
     */
    fun cancel(myAlarm: MyAlarm, manager: AlarmManager) {
        manager.cancel(getIntent(myAlarm))
        val timers = myAlarm.timers
        timers.remove(this)
        for (i in id until timers.size) {
            val timer = timers[i]
            manager.cancel(timer.getIntent(myAlarm))
            timer.id = i
            setTimerDuration(myAlarm, timer.duration, i)
            setTimerEndTime(myAlarm, timer.endTime, i)
            setTimerVibrate(myAlarm, timer.vibrate, i)
            timer.setRingtone(myAlarm, timer.sound)
            if (timer.isSet) manager.setExact(AlarmManager.RTC_WAKEUP, timer.endTime, timer.getIntent(myAlarm))
        }
        for (type in arrayOf("TIMER_DURATION", "TIMER_END_TIME", "TIMER_SOUND", "TIMER_VIBRATE"))
            removeSharedPref(myAlarm, type, timers.size)
        myAlarm.refresh()
    }

    private fun getIntent(context: Context): PendingIntent {
        val intent = Intent(context, AlarmActivity::class.java).setAction(AlarmActivity.EXTRA_TIMER)
            .putExtra(AlarmActivity.EXTRA_TIMER, this)
        return PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeLong(duration)
        parcel.writeLong(endTime)
        parcel.writeInt(if (vibrate) 1 else 0)
        parcel.writeString(sound?.toString() ?: "")
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TimerData> {
            override fun createFromParcel(parcel: Parcel) = TimerData(parcel)
            override fun newArray(size: Int) = arrayOfNulls<TimerData>(size)
        }
    }
}
