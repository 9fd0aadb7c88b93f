package app.ads.banner

import android.app.Activity
import app.ads.util.showRemoveAdsDialog

class ConsentChoiceHandler(private val activity: Activity, private val ads: BannerAds): (String) -> Unit {
    // Any result other than the two known choices shows the remove-ads dialog and still
    // initializes MoPub as non-personalized.
    override fun invoke(result: String) {
        ads.initMopub(activity, activity.personalizedAllowed(result))
    }

}

/**
 * Whether the consent result allows personalized ads; any other result than the two known choices
 * shows the remove-ads dialog and counts as non-personalized.
 */
fun Activity.personalizedAllowed(result: String): Boolean {
    var personalizedAllowed = false
    when (result) {
        "PERSONALIZED" -> personalizedAllowed = true
        "NON_PERSONALIZED" -> personalizedAllowed = false
        else -> showRemoveAdsDialog()
    }
    return personalizedAllowed
}
