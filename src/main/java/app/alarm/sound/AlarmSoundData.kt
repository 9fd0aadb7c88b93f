package app.alarm.sound

import android.media.AudioAttributes
import android.media.AudioManager
import android.media.Ringtone
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import com.google.android.exoplayer2.C

import com.garvezo.mp3.song.music.alarm.MyAlarm

class AlarmSoundData(val name: String, val type: String, val url: String) {
    /**
     * Stays null until play takes the ringtone path; whether it is set decides how isPlaying and
     * the volume methods behave.
     */
    var ringtone: Ringtone? = null

    fun isPlaying(myAlarm: MyAlarm): Boolean {
        return if (ringtone != null) {
            ringtone!!.isPlaying
        } else {
            // Without a Ringtone, the sound counts as playing when MyAlarm's current URL equals
            // this URL.
            myAlarm.currentUrl != null && myAlarm.currentUrl == url
        }
    }

    fun supportsPlayerVolume(): Boolean {
        // Ringtone volume can be set only from API 28, so an older ringtone cannot be adjusted
        // here.
        return ringtone == null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
    }

    fun play(myAlarm: MyAlarm) {
        if (type == "ringtone" && url.startsWith("content://")) {
            if (ringtone == null) {
                ringtone = RingtoneManager.getRingtone(myAlarm, Uri.parse(url))
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        ringtone?.audioAttributes = AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_ALARM)
                            .build()
                    } catch (e: Exception) {
                        // If setting usage attributes throws, the code retries with the legacy
                        // alarm stream type.
                        ringtone?.setAudioAttributes(AudioAttributes.Builder()
                            .setLegacyStreamType(AudioManager.STREAM_ALARM)
                            .build())
                    }
                } else {
                    ringtone?.streamType = AudioManager.STREAM_ALARM
                }
            }
            val rt = ringtone!!
            // Playback starts only if the ringtone is not already playing, after MyAlarm's other
            // playback is stopped, so repeated calls do not restart it.
            if (!rt.isPlaying) {
                myAlarm.stopPlayback()
                rt.play()
            }
            myAlarm.ringtone = rt
        } else {
            // Alarm usage attributes, applied to the player without audio focus handling
            myAlarm.player!!.setAudioAttributes(com.google.android.exoplayer2.audio.AudioAttributes.Builder().setUsage(C.USAGE_ALARM).build(), false)
            myAlarm.startPlayer(url, myAlarm.streamType)
        }
    }

    /**
     * Sets the volume (0 to 1) of whatever plays this sound: its Ringtone, else the player.
     */
    fun setPlayerVolumeTo(volume: Float, myAlarm: MyAlarm) {
        // For a ringtone below API 28, the value goes to the player instead of the ringtone.
        if (ringtone != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) ringtone!!.volume = volume
        else myAlarm.player?.volume = volume
    }

    override fun equals(obj: Any?): Boolean {
        return obj is AlarmSoundData && obj.url == url
    }

    override fun hashCode(): Int {
        return url.hashCode()
    }

    override fun toString(): String {
        return name + ":MyAlarmSoundData:" + type + ":MyAlarmSoundData:" + url
    }

    companion object {
        @JvmStatic
        fun parse(alarmSound: String): AlarmSoundData? {
            if (alarmSound.contains(":MyAlarmSoundData:")) {
                val split = alarmSound.split(":MyAlarmSoundData:").toTypedArray()
                // For example, "Beep", "ringtone" and a URL joined by the separator give three
                // parts. A name containing the separator yields more than three parts, and any
                // empty part also returns null.
                if (split.size == 3 && split[0].isNotEmpty() && split[1].isNotEmpty() && split[2].isNotEmpty()) {
                    return AlarmSoundData(split[0], split[1], split[2])
                }
            }
            return null
        }
    }
}
