/*
 * Runnable that shows the given Toast when it runs.
 */
package app.alarm.util

import android.widget.Toast

class ToastRunnable(val toast: Toast) : Runnable {
    override fun run() {
        toast.show()
    }
}
