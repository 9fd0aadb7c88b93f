/*
 * Declares lookups by integer ID: a ClockBaseFragment descriptor and a nullable string.
 */
package app.alarm.resource

import app.alarm.fragment.ClockBaseFragment

interface ResourceProvider {
    fun getDescriptor(i: Int): ClockBaseFragment?

    fun getStringById(i: Int): String?
}
