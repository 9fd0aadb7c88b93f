/*
 * Makes the activity's buffer_view FrameLayout invisible, but only while it is VISIBLE. The layout
 * must contain buffer_view, since the visibility read is not null-checked.
 */
package app.ads.banner

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import app.ads.util.makeInvisible
import com.garvezo.mp3.song.music.alarm.R

class HideBufferViewRunnable(private val activity: Activity): Runnable {
    override fun run() {
        val view = activity.findViewById<FrameLayout>(R.id.buffer_view)
        if (view.visibility == View.VISIBLE) {
            activity.findViewById<FrameLayout>(R.id.buffer_view).makeInvisible()
        }
    }
}
