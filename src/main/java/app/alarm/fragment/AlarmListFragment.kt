/*
 * Shows the alarm list in a vertical RecyclerView and shows a placeholder view when the adapter
 * has no items. onCreateView builds the views and the AlarmListAdapter and then sets the
 * placeholder's first state. onAlarmsChanged and onTimersChanged refresh the adapter and the
 * placeholder whenever the list changes. The nested factory creates this fragment as a page and
 * gives it its title.
 */
package app.alarm.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.alarm.list.AlarmListAdapter
import app.alarm.resource.ContextResourceProvider
import com.garvezo.mp3.song.music.alarm.R

class AlarmListFragment : ClockBaseFragment() {
    var recyclerView: RecyclerView? = null
    var emptyView: View? = null
    var adapter: AlarmListAdapter? = null

    /**
     * Does nothing until onCreateView has set both fields. With itemCount 0 the placeholder
     * becomes VISIBLE; with 3 it becomes GONE.
     */
    fun updateEmptyView() {
        if (emptyView != null && adapter != null) {
            emptyView!!.visibility = if (adapter!!.itemCount > 0) View.GONE else View.VISIBLE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        val view: View = inflater.inflate(R.layout.fragment_recycler, container, false)
        recyclerView = view.findViewById(R.id.rv_alarm)
        emptyView = view.findViewById(R.id.empty)
        (view.findViewById<View>(R.id.emptyText) as TextView).setText(R.string.msg_alarms_empty)
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView!!.layoutManager = linearLayoutManager
        // alarmApplication must be non-null by the time the view is created, or this throws.
        adapter = AlarmListAdapter(alarmApplication!!, recyclerView!!, parentFragmentManager)
        recyclerView!!.adapter = adapter
        updateEmptyView()
        return view
    }

    override fun onAlarmsChanged() {
        if (recyclerView != null && adapter != null) {
            // The refresh is queued on the view's message queue, but updateEmptyView runs at once,
            // before the queued notify, so it reads itemCount as it stands at this moment.
            recyclerView?.post { adapter!!.notifyDataSetChanged() }
            updateEmptyView()
        }
    }

    override fun onTimersChanged() {
        if (recyclerView != null && adapter != null) {
            // Same refresh path as onAlarmsChanged, so timer changes also redraw this list.
            recyclerView?.post { adapter!!.notifyDataSetChanged() }
            updateEmptyView()
        }
    }

    /**
     * Returns a new AlarmListFragment and the same alarms title for every position.
     */
    class AlarmListPageFactory(context: Context) : ContextResourceProvider(context) {
        override fun getDescriptor(position: Int): ClockBaseFragment = AlarmListFragment()
        override fun resolveString(context: Context, position: Int): String {
            return context.getString(R.string.title_alarms)
        }
    }

    override fun clearViewCache() {
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
