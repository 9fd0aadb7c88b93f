/*
 * Base for the alarm screens: each fragment registers itself as an alarm listener on the
 * application object in onCreate and unregisters in onDestroy. onDestroyView hands off to the
 * overridable clearViewCache hook.
 */
package app.alarm.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.garvezo.mp3.song.music.alarm.MyAlarm

abstract class BaseAlarmFragment : Fragment(), MyAlarm.AlarmListener {

    var alarmApplication: MyAlarm? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        alarmApplication = requireContext().applicationContext as MyAlarm
        alarmApplication!!.listeners!!.add(this)
    }

    override fun onDestroy() {
        alarmApplication!!.listeners!!.remove(this)
        // The field is cleared after unregistering, so alarmApplication is non-null only between
        // onCreate and onDestroy.
        alarmApplication = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    open fun clearViewCache() {}

    override fun onAlarmsChanged() {}

    override fun onTimersChanged() {}
}
