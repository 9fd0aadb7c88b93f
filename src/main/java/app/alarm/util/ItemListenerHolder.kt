/*
 * Process-wide holder for one nullable ListenerHost.TimePickerSheet reference.
 */
package app.alarm.util

import app.ads.util.ListenerHost

object ItemListenerHolder { var listener: ListenerHost.TimePickerSheet? = null }
