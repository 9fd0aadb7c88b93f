package app.ads.banner

import android.app.Activity
import app.ads.util.showRemoveAdsDialog

class ConsentChoiceHandler(private val activity: Activity, private val ads: BannerAds): (String) -> Unit {
    // Any result other than the two known choices shows the remove-ads dialog and still
    // initializes MoPub as non-personalized.
    override fun invoke(result: String) {
        var personalizedAllowed = false
        when (result) {
            "PERSONALIZED" -> personalizedAllowed = true
            "NON_PERSONALIZED" -> personalizedAllowed = false
            else -> activity.showRemoveAdsDialog()
        }
        ads.initMopub(activity, personalizedAllowed)
    }

}
