/*
 * MoPub counterpart of BannerAdLoadListener. After SDK initialization it loads the MoPub banner
 * and, with analytics on, calls AdManager.showAd without an AdRequest.
 */
package app.ads.banner

import app.ads.util.getLastInterstitialClick
import app.ads.util.hasElapsedMinutes
import com.mopub.common.SdkInitializationListener

class SdkInitListener (private val owner: BannerAds): SdkInitializationListener {
    override fun onInitializationFinished() {
        BannerAds.loadMopubBanner(owner, owner.activity)

        if(owner.analyticsEnabled)
            AdManager.showAd(owner.activity, null, hasElapsedMinutes(owner.activity.getLastInterstitialClick(), 15), false)
    }

}
