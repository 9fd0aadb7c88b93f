/*
 * Declares two no-argument notifications, onStart and onStop, for implementers.
 */
package app.alarm.resource

interface PlayerCallback {
    fun onStart()

    fun onStop()
}
