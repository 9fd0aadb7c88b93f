/*
 * Builds the home screen. It is a three-page pager whose titles and page fragments come from
 * resource providers, with a page indicator bound to it. Two buttons sit beside it. One opens the
 * time picker, and the picked date goes to AlarmCreator. The other opens a TimerDialog.
 */
package app.alarm.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.ads.util.ListenerHost
import app.alarm.resource.ContextResourceProvider
import app.alarm.util.ItemListenerHolder
import app.timer.dialog.TimerDialog
import com.garvezo.mp3.song.music.alarm.R
import com.garvezo.mp3.song.music.alarm.view.PageIndicatorView
import java.util.Date
import java.util.TimeZone

/**
 * The home screen: a pager of the clock, the alarm list and the settings, and the buttons that
 * add an alarm (time picker, then AlarmCreator) or a timer (TimerDialog).
 */
class AlarmsFragment : BaseAlarmFragment() {

    lateinit var rootView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_alarms, container, false)
        val context = requireContext()
        // Array order is page order. Each position is passed back to its own provider for the
        // fragment and for the title.
        val pages = arrayOf<ContextResourceProvider>(
            ClockFragment.ClockProvider(context, TimeZone.getDefault().id),
            AlarmListFragment.AlarmListPageFactory(context),
            SettingsFragment.SettingsPageFactory(context)
        )
        val pager = rootView.findViewById<ViewPager>(R.id.pager)
        // With this behavior, only the page on screen reaches the resumed state.
        pager.adapter = object : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = pages.size

            // A null descriptor throws here, so every provider must return a fragment for its
            // position.
            override fun getItem(position: Int): Fragment = pages[position].getDescriptor(position)!!

            override fun getPageTitle(position: Int) = pages[position].getStringById(position)
        }
        rootView.findViewById<PageIndicatorView>(R.id.page_indicator).setViewPager(pager)

        rootView.findViewById<View>(R.id.add_alarm).setOnClickListener {
            // A new picker is built on each click, starting from the current time.
            val listener = ListenerHost.TimePickerSheet(context)
            listener.date = Date()
            listener.title = context.getString(R.string.set_alarm)
            listener.textColor = context.resources.getColor(R.color.black)
            listener.mainColor = context.resources.getColor(R.color.green)
            listener.backgroundColor = context.resources.getColor(R.color.green)
            listener.dateListener = AlarmCreator(this)
            // The picker is held here until a time is picked, which clears it again.
            ItemListenerHolder.listener = listener
            listener.show()
        }
        rootView.findViewById<View>(R.id.add_timer).setOnClickListener {
            // The dialog is given the activity's fragment manager, not this fragment's child
            // manager.
            TimerDialog(requireActivity(), requireActivity().supportFragmentManager).show()
        }
        return rootView
    }
}
