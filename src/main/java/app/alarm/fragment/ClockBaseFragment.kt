package app.alarm.fragment

abstract class ClockBaseFragment : BaseAlarmFragment() {

    override fun initViews() {}

    /**
     * The base onDestroyView already calls initViews, so it runs twice here and must tolerate
     * repeated calls.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        initViews()
    }
}
