/*
 * Reports NON_PERSONALIZED only if the shared flag is still unset, and sets it so later runs do
 * nothing.
 */
package app.ads.banner

import kotlin.jvm.internal.Ref

class ConsentRunnable(private val flag: Ref.BooleanRef, private val callback: (String) -> Unit): Runnable {


    override fun run() {
        if (!flag.element) {
            flag.element = true
            callback("NON_PERSONALIZED")
        }
    }
}
