package app.alarm.fragment

/**
 * Hands the clicked default-alarm-sound row (outer.target) and its fragment (outer.fragment) on to
 * DefaultAlarmRingtoneSetter.
 */
class AlarmRingtoneOwner(val outer: SettingsFragment.RingtoneClickListener)
