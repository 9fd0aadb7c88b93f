/*
 * Plays one song preview at a time, keeping the playing MusicData, its list position and its
 * selected flag in step so the list can draw it as playing. A repeated click on the same item
 * toggles it off; any other item stops the current song before the new one is prepared. listener
 * hears each stop and failure with the row position.
 */
package app.alarm.musicpicker

import android.content.Context
import android.media.MediaPlayer
import android.util.Log
import java.io.IOException

class MusicPlayer(val context: Context) {
    var listener: PlayerListener? = null

    var player: MediaPlayer? = null
    var currentMusic: MusicData? = null
    var position = -1

    interface PlayerListener {
        fun onPlayError(position: Int, item: MusicData)

        fun onStopped(position: Int)
    }

    fun play(item: MusicData, position: Int, sameClick: Boolean) {
        // Repeating the playing item stops it only when sameClick is set; otherwise playback goes
        // on untouched.
        if (currentMusic === item) {
            if (sameClick) {
                stop()
            }
        } else {
            try {
                // stop comes first so the old song is unselected and onStopped gets its position
                // before position is overwritten.
                stop()
                item.selected = true
                currentMusic = item
                this.position = position
                player = MediaPlayer()
                player!!.setDataSource(context, item.uriParsed)
                player!!.isLooping = PickerSettings.isLoopPreview(context)
                // prepare blocks until the source is ready; an IOException here ends in the catch
                // with the item unselected.
                player!!.prepare()
                player!!.start()
                player!!.setOnCompletionListener(PlaybackCompletionListener(this))
            } catch (e: IOException) {
                // The unready player is dropped, so the next stop() does not reach it.
                player!!.release()
                item.selected = false
                currentMusic = null
                if (listener != null) {
                    listener!!.onPlayError(position, item)
                }
                Log.e("TAG", "Error | playMusic: " + e.message)
            }

        }
    }

    fun stop() {
        if (currentMusic != null) {
            player!!.stop()
            player!!.release()
            currentMusic!!.selected = false
            currentMusic = null

            if (listener != null) {
                listener!!.onStopped(position)
            }
        }
    }
}
