package app.ads.banner

import android.content.Context
import app.ads.*
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import org.greenrobot.eventbus.EventBus

class AdMobBannerListener(private val ads: BannerAds, adRequest: AdRequest, private val context: Context): AdListener (){

    override fun onAdLoaded() {
        EventBus.getDefault().post(BannerLoadEvent())
    }

    /**
     * Same event as onAdLoaded, so subscribers cannot tell success from failure.
     */
    override fun onAdFailedToLoad(p0: LoadAdError?) {
        EventBus.getDefault().post(BannerLoadEvent())

    }

    /**
     * Click bookkeeping matches MoPubBannerListener, so both networks count clicks the same way.
     */
    override fun onAdClicked() {
        if(ads.analyticsEnabled)
            saveLastBannerClick(context, updateAdsCounter(context))
        else
            saveLastBannerNotifClick(context, updateAdsCounter(context))

        EventBus.getDefault().post(BannerClickEvent())
    }
}
