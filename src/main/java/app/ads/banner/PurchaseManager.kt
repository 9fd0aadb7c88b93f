package app.ads.banner

import android.content.Context
import androidx.preference.PreferenceManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails

/**
 * The "remove ads" purchase. The billing client is built by the first task that needs it; execute
 * runs a task once the client is connected. A completed purchase makes the user pro and calls
 * destroyListener.
 */
object PurchaseManager : PurchasesUpdatedListener {

    const val SKU_REMOVE_ADS = "remove_ads"

    var destroyListener: (() -> Unit)? = null

    /** The details of the last SKU query that cached its result. */
    var skuDetails: List<SkuDetails> = emptyList()

    private var billingClient: BillingClient? = null
    private lateinit var appContext: Context

    fun client(context: Context): BillingClient {
        appContext = context.applicationContext
        return billingClient ?: BillingClient.newBuilder(appContext).setListener(this).enablePendingPurchases().build()
            .also { billingClient = it }
    }

    fun execute(task: Runnable) {
        val client = billingClient ?: return
        if (client.isReady) {
            task.run()
        } else {
            client.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) task.run()
                }
            })
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK &&
                purchases != null && purchases.any { it.purchaseState == Purchase.PurchaseState.PURCHASED }) {
            PreferenceManager.getDefaultSharedPreferences(appContext).edit().putBoolean("IS_PRO", true).apply()
            destroyListener?.invoke()
        }
    }
}
