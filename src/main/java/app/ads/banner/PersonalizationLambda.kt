package app.ads.banner

import android.app.Activity

/**
 * AdMob counterpart of ConsentChoiceHandler.
 */
class PersonalizationLambda(private val activity: Activity, private val ads: BannerAds) : (String) -> Unit {
    // Any result other than the two known choices shows the remove-ads dialog and still
    // initializes AdMob as non-personalized.
    override fun invoke(result: String) {
        ads.initMobileAds(activity, activity.personalizedAllowed(result))
    }
}
