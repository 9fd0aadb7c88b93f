/*
 * Runs when AdMob initialization completes. It loads the AdMob banner with the request captured at
 * construction. With analyticsEnabled it also calls AdManager.showAd, passing
 * hasElapsedMinutes(last interstitial click, 15) as the third argument.
 */
package app.ads.banner

import android.app.Activity
import app.ads.util.getLastInterstitialClick
import app.ads.util.hasElapsedMinutes
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

class BannerAdLoadListener (private val owner: BannerAds, private val activity: Activity , private val ad: AdRequest?): OnInitializationCompleteListener{

    override fun onInitializationComplete(status: InitializationStatus) {
        BannerAds.loadAdmobBanner(owner,activity , ad)

        if(owner.analyticsEnabled)
            AdManager.showAd(activity, ad, hasElapsedMinutes(activity.getLastInterstitialClick(), 15), false)

    }
}
