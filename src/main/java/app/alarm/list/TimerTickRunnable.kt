package app.alarm.list

import app.ads.util.formatDuration

/**
 * Shows the row's timer counting down, again every 10 ms while the timer runs.
 */
class TimerTickRunnable(val adapter: AlarmListAdapter, val holder: AlarmListAdapter.TimerViewHolder) : Runnable {
    override fun run() {
        val timer = adapter.getTimer(holder.adapterPosition) ?: return
        holder.timeText.text = formatDuration(timer.remaining)
        holder.progressLine.targetProgress = 1f - timer.remaining.toFloat() / timer.duration
        holder.progressLine.invalidate()
        if (timer.isSet) holder.handler.postDelayed(this, 10L)
    }
}
