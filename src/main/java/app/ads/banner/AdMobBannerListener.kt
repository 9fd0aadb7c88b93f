/*
 * Relays AdMob banner callbacks onto the default EventBus. A load and a failed load both post
 * BannerLoadEvent. A click first passes the result of updateAdsCounter to a saved-click setter,
 * then posts BannerClickEvent.
 */
package app.ads.banner

import android.content.Context
import app.ads.util.saveLastBannerClick
import app.ads.util.saveLastBannerNotifClick
import app.ads.util.updateAdsCounter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import org.greenrobot.eventbus.EventBus

class AdMobBannerListener(private val ads: BannerAds, adRequest: AdRequest, private val context: Context): AdListener (){

    override fun onAdLoaded() {
        EventBus.getDefault().post(BannerLoadEvent())
    }

    /**
     * Failure posts the same event as success, so subscribers cannot tell them apart from the
     * event alone.
     */
    override fun onAdFailedToLoad(error: LoadAdError?) {
        EventBus.getDefault().post(BannerLoadEvent())

    }

    override fun onAdClicked() {
        // updateAdsCounter runs exactly once on either branch; analyticsEnabled only decides which
        // slot gets the result.
        if(ads.analyticsEnabled)
            context.saveLastBannerClick(context.updateAdsCounter())
        else
            context.saveLastBannerNotifClick(context.updateAdsCounter())

        EventBus.getDefault().post(BannerClickEvent())
    }
}
