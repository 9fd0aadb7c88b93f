package app.alarm.list

import android.widget.CompoundButton
import com.garvezo.mp3.song.music.alarm.data.AlarmData

/**
 * A day switch of an expanded row; the switch's place in the days row is the day's index.
 */
class RepeatDayChangeListener(val adapter: AlarmListAdapter, val data: AlarmData, val holder: AlarmListAdapter.AlarmViewHolder) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        val days = data.days.copyOf()
        days[holder.daysLayout.indexOfChild(button)] = isChecked
        data.setDays(adapter.myAlarm, adapter.alarmManager!!, days)
        // The last day switched off also turns the repeat box off.
        if (!data.isRepeat()) adapter.recycler.post { adapter.notifyItemChanged(holder.adapterPosition) }
    }
}
