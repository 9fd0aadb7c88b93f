package com.garvezo.mp3.song.music.alarm

import android.provider.Settings
import org.robolectric.RuntimeEnvironment

/**
 * The test's real Application, on a device whose default alarm sound (which new timers start
 * with) is set.
 */
fun testApp(): MyAlarm {
    val app = RuntimeEnvironment.getApplication() as MyAlarm
    Settings.System.putString(app.contentResolver, Settings.System.ALARM_ALERT, "content://media/internal/audio/media/1")
    return app
}
