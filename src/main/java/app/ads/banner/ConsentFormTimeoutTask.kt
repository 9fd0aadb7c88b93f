package app.ads.banner

import kotlin.jvm.internal.Ref

/**
 * The 3499 ms fallback of loadAdsConsent: when the form has not answered yet, the listener gets the
 * current result (non-personalized unless the form changed it). The shared flag makes this fire at
 * most once.
 */
class ConsentFormTimeoutTask(private val flag: Ref.BooleanRef, private val callback: (String) -> Unit,
                             private val permission: Ref.ObjectRef<String>) : Runnable {
    override fun run() {
        if (!flag.element) {
            flag.element = true
            callback(permission.element)
        }
    }
}
