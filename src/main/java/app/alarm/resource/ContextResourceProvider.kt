/*
 * Resolves string IDs through a weakly held Context, so the provider does not keep it alive; once
 * it is collected, getStringById returns null without calling resolveString.
 */
package app.alarm.resource

import android.content.Context

import java.lang.ref.WeakReference

abstract class ContextResourceProvider(context: Context) : ResourceProvider {
    val contextRef: WeakReference<Context> = WeakReference(context)

    abstract fun resolveString(context: Context, n: Int): String?

    override fun getStringById(resId: Int): String? {
        val context = contextRef.get()
        return if (context != null) resolveString(context, resId) else null
    }
}
