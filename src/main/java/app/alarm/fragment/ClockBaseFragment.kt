package app.alarm.fragment

abstract class ClockBaseFragment : BaseAlarmFragment() {

    override fun clearViewCache() {}

    /**
     * The base onDestroyView already calls clearViewCache, so it runs twice here and must tolerate
     * repeated calls.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
