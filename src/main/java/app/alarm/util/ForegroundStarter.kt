/*
 * Runnable that, when run, moves the given service to the foreground with notification id 12.
 */
package app.alarm.util

import android.app.Notification
import android.app.Service

class ForegroundStarter(val service: Service, val notification: Notification) : Runnable {
    override fun run() {
        service.startForeground(12, notification)
    }
}
