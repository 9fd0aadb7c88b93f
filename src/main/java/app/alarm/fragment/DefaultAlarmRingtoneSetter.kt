/*
 * Callback for a chosen sound: it saves the sound's string form as the default alarm ringtone
 * preference and shows its name as the target's summary.
 */
package app.alarm.fragment

import androidx.preference.PreferenceManager
import app.alarm.sound.AlarmSoundData

class DefaultAlarmRingtoneSetter(val owner: AlarmRingtoneOwner) : (AlarmSoundData) -> Unit {

    override fun invoke(sound: AlarmSoundData) {
        val context = owner.outer.target.context
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString("DEFAULT_ALARM_RINGTONE", sound.toString()).apply()

        owner.outer.target.summary = sound.name
    }
}
