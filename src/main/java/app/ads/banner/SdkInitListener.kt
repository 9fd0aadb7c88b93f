package app.ads.banner

import app.ads.*
import com.mopub.common.SdkInitializationListener

/**
 * MoPub counterpart of BannerAdLoadListener: it loads the banner once the SDK is ready.
 */
class SdkInitListener (private val owner: BannerAds): SdkInitializationListener {
    override fun onInitializationFinished() {
        BannerAds.loadMopubBanner(owner, owner.activity)

        if(owner.analyticsEnabled)
            AdManager.showAd(owner.activity, null, hasElapsedMinutes(getLastInterstitialClick(owner.activity), 15), false)
    }

}
