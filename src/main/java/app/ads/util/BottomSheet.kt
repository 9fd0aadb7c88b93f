/*
 * Holds the state that the attach, show and hide runnables share: context, layout id, inflated
 * view, WindowManager, a main-looper handler and an optional listener for load, open and close.
 */
package app.ads.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import androidx.annotation.LayoutRes

class BottomSheet(val context: Context, @LayoutRes val layoutRes: Int) {
    var contentView: View? = null

    interface Listener {
        fun onLoaded(contentView: View)

        fun onOpen()

        fun onClose()
    }

    var windowManager: WindowManager? = null
    val handler: Handler = Handler(Looper.getMainLooper())
    var listener: Listener? = null
}
