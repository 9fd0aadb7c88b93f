package app.ads.banner

import android.app.Activity
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.SkuDetails

/**
 * Opens the store's purchase flow for the SKU; the result reaches PurchaseManager.onPurchasesUpdated.
 */
class PurchaseFlowRunnable(private val activity: Activity, private val skuDetails: SkuDetails) : Runnable {

    private val client = PurchaseManager.client(activity)

    override fun run() {
        client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build())
    }
}
