/*
 * Starts a purchase when a dialog button is clicked. Cached SKU details from PurchaseManager are
 * used directly; otherwise a SkuDetailsQueryRunnable is queued with orFetch as its result handler.
 */
package app.ads.banner

import android.app.Activity
import android.content.DialogInterface
import app.ads.util.showToastById
import com.android.billingclient.api.SkuDetails
import com.garvezo.mp3.song.music.alarm.R

class PurchaseClickListener(private val activity: Activity): DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {

        // Only the first SKU is bought; an empty list shows a try-again toast instead.
        val orFetch = fun (details: List<SkuDetails>) {
            if (details.isNotEmpty()) {
                val skuDetails = details[0]
                PurchaseManager.execute(PurchaseFlowRunnable(activity, skuDetails))
            } else {
                activity.showToastById(R.string.please_try_again_later)
            }
        }

        val skuDetails = PurchaseManager.skuDetails

        if (skuDetails.isEmpty())
            PurchaseManager.execute(SkuDetailsQueryRunnable(orFetch, true, activity))
        else
            orFetch(skuDetails)
    }

}
