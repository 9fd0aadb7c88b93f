package app.alarm.fragment

/**
 * Hands the clicked default-timer-sound row (outer.target) and its fragment (outer.fragment) on to
 * DefaultTimerRingtoneSetter.
 */
class TimerRingtoneOwner(val outer: SettingsFragment.TimerRingtoneClickListener)
