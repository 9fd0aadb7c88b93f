package app.alarm.list

import android.view.View

/**
 * A row tap expands the row, or collapses it when it was the expanded one.
 */
class ExpandClickListener(val adapter: AlarmListAdapter, val isExpanded: Boolean, val holder: AlarmListAdapter.AlarmViewHolder) :
    View.OnClickListener {
    override fun onClick(v: View) {
        adapter.expandedPosition = if (isExpanded) -1 else holder.adapterPosition
        adapter.notifyDataSetChanged()
    }
}
