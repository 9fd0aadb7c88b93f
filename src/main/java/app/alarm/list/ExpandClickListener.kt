package app.alarm.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A row tap expands the row, or collapses it when it was the expanded one.
 */
class ExpandClickListener(val adapter: AlarmListAdapter, val isExpanded: Boolean, val holder: AlarmListAdapter.AlarmViewHolder) :
    View.OnClickListener {
    override fun onClick(v: View) {
        adapter.expandedPosition = if (isExpanded) RecyclerView.NO_POSITION else holder.adapterPosition
        adapter.notifyDataSetChanged()
    }
}
