/*
 * Turns a time picked in a dialog into a new enabled alarm. It builds an alarm with the default
 * ringtone, appends it and saves the list, then copies the picked hour and minute onto it. It then
 * schedules the alarm, refreshes the app and shows an interstitial.
 */
package app.alarm.fragment

import android.app.AlarmManager
import android.content.Context
import app.ads.util.ListenerHost
import app.alarm.sound.AlarmSoundData
import app.alarm.util.ItemListenerHolder
import app.alarm.util.getDefaultAlarmRingtone
import app.alarm.util.showInterstitial
import com.garvezo.mp3.song.music.alarm.data.AlarmData
import java.util.Calendar
import java.util.Date

class AlarmCreator(val owner: AlarmsFragment) : ListenerHost.AlarmDateListener {
    override fun onDateSelected(date: Date) {
        val alarmManager = owner.rootView.context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        val alarmApp = owner.alarmApplication!!
        // The id is the list size before the append, so with three alarms stored the new one gets
        // id 3.
        val id = alarmApp.alarms.size
        val alarm = AlarmData(id, Calendar.getInstance(), alarmApp.applicationContext)
        alarm.sound = AlarmSoundData.parse(getDefaultAlarmRingtone(alarmApp))

        alarmApp.alarms.add(alarm)
        alarmApp.saveAlarms()

        alarm.time.set(Calendar.HOUR_OF_DAY, date.hours)
        alarm.time.set(Calendar.MINUTE, date.minutes)

        alarm.scheduleAt(alarmApp, alarmManager, alarm.time.timeInMillis)
        alarm.setEnabled(alarmApp, alarmManager, true)
        alarmApp.refresh()
        ItemListenerHolder.listener = null
        owner.requireContext().showInterstitial()
    }
}
