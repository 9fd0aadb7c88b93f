/*
 * Process-wide holder for one nullable callback that receives a Boolean.
 */
package app.alarm.util

object BoolListenerHolder { var listener: ((Boolean) -> Unit)? = null }
