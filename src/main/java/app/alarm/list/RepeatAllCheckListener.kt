package app.alarm.list

import android.widget.CompoundButton
import com.garvezo.mp3.song.music.alarm.data.AlarmData

/**
 * The repeat box: checking it repeats the alarm every day, unchecking it clears every day.
 */
class RepeatAllCheckListener(val adapter: AlarmListAdapter, val data: AlarmData) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        data.setDays(adapter.myAlarm, adapter.alarmManager!!, BooleanArray(7) { isChecked })
        adapter.recycler.post { adapter.notifyDataSetChanged() }
    }
}
