package app.ads.banner

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams

/**
 * Queries the "remove ads" SKU and hands the details (empty when none came) to the callback; with
 * cacheResult they are also kept in PurchaseManager.skuDetails.
 */
class SkuDetailsQueryRunnable(private val callback: (List<SkuDetails>) -> Unit, private val cacheResult: Boolean,
                              activity: Activity) : Runnable {

    private val client = PurchaseManager.client(activity)

    override fun run() {
        val params = SkuDetailsParams.newBuilder().setSkusList(listOf(PurchaseManager.SKU_REMOVE_ADS))
            .setType(BillingClient.SkuType.INAPP).build()
        client.querySkuDetailsAsync(params) { _, details ->
            val result = details ?: emptyList()
            if (cacheResult) PurchaseManager.skuDetails = result
            callback(result)
        }
    }
}
