package app.alarm.list

import android.view.View

/**
 * The row's stop icon: cancels and removes its timer.
 */
class TimerDeleteListener(val adapter: AlarmListAdapter, val holder: AlarmListAdapter.TimerViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.getTimer(holder.adapterPosition)?.cancel(adapter.myAlarm, adapter.alarmManager!!)
    }
}
