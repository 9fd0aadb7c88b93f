/*
 * Stops the owning MusicPlayer when a preview reaches its end.
 */
package app.alarm.musicpicker

import android.media.MediaPlayer

class PlaybackCompletionListener(private val player: MusicPlayer) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer) {
        player.stop()
    }
}
