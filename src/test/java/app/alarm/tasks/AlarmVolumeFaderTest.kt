/*
 * Checks how the ringing AlarmService fades the alarm in. With a playable sound, the player's
 * volume must rise from 0 to 1 over service.fadeDuration as looper time passes. Without one, the
 * alarm stream goes to 0 and is then raised step by step up to service.currentVolume, which is 4
 * here. In that case AlarmVolumeFader is run by hand after service.startTime is moved back.
 */
package app.alarm.tasks

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Looper
import app.alarm.sound.AlarmSoundData
import com.garvezo.mp3.song.music.alarm.MyAlarm
import com.garvezo.mp3.song.music.alarm.data.AlarmData
import com.garvezo.mp3.song.music.alarm.service.AlarmService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.garvezo.mp3.song.music.alarm.data", "com.garvezo.mp3.song.music.alarm.service", "app.alarm.tasks"])
class AlarmVolumeFaderTest {
    private val app = RuntimeEnvironment.getApplication() as MyAlarm
    private val audio = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    @Test
    fun slowWakeUpRaisesThePlayerVolumeEachTickUntilFull() {
        val alarm = AlarmData(0, Calendar.getInstance(), app)
        alarm.sound = AlarmSoundData("Song", "music", "file:///sdcard/song.mp3")
        val service = Robolectric.buildService(AlarmService::class.java,
            Intent().putExtra(AlarmData.EXTRA_ALARM, alarm)).create().startCommand(0, 1).get()
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()
        assertEquals(0f, app.player!!.volume, 0.01f)
        // Half the fade time gives about half volume, so the rise is expected to be linear within
        // the 0.05 tolerance.
        looper.idleFor(Duration.ofMillis(service.fadeDuration / 2))
        assertEquals(0.5f, app.player!!.volume, 0.05f)
        // Another full fade duration goes past the end, and the volume must then be exactly 1,
        // with no tolerance.
        looper.idleFor(Duration.ofMillis(service.fadeDuration))
        assertEquals(1f, app.player!!.volume, 0f)
    }

    @Test
    fun withoutPlayableSoundTheStreamRisesStepwiseToItsMaximum() {
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 4, 0)
        val service = Robolectric.buildService(AlarmService::class.java, Intent()).create().startCommand(0, 1).get()
        // Starting the service sets the stream to 0 before any fade step.
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_ALARM))
        val fader = AlarmVolumeFader(service)
        // Moving startTime back by half the fade makes the fader see half the time elapsed: half
        // of 4 is 2.
        service.startTime -= service.fadeDuration / 2
        fader.run()
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_ALARM))
        // Three more fade durations past the end cap the step at the maximum of 4.
        service.startTime -= service.fadeDuration * 3
        fader.run()
        assertEquals(4, service.currentVolume)
        // once at the maximum the stream is left alone
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 1, 0)
        fader.run()
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_ALARM))
    }
}
