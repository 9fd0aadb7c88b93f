/*
 * Callback for a chosen sound: it saves the sound's string form as the default timer ringtone
 * preference and shows its name as the target's summary. If requireContext throws because the
 * fragment is detached, the catch absorbs it and nothing is saved.
 */
package app.alarm.fragment

import androidx.preference.PreferenceManager
import app.alarm.sound.AlarmSoundData

class DefaultTimerRingtoneSetter(val owner: TimerRingtoneOwner) : (AlarmSoundData) -> Unit {

    override fun invoke(sound: AlarmSoundData) {
        try {
            val context = owner.outer.fragment.requireContext()
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("DEFAULT_TIMER_RINGTONE", sound.toString()).apply()

            owner.outer.target.summary = sound.name
        } catch (e: Exception) {
        }
    }
}
