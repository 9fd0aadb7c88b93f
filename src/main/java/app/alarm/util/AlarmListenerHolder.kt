/*
 * Process-wide holder for one nullable callback that receives an AlarmSoundData.
 */
package app.alarm.util

import app.alarm.sound.AlarmSoundData

object AlarmListenerHolder { var listener: ((AlarmSoundData) -> Unit)? = null }
