/*
 * MoPub counterpart of AdMobBannerListener. Load success and failure both post BannerLoadEvent on
 * the default EventBus. A click passes updateAdsCounter's result to saveLastBannerClick, or to
 * saveLastBannerNotifClick when analytics is off, then posts BannerClickEvent. Expand and collapse
 * callbacks do nothing.
 */
package app.ads.banner

import android.content.Context
import app.ads.util.saveLastBannerClick
import app.ads.util.saveLastBannerNotifClick
import app.ads.util.updateAdsCounter
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubView
import org.greenrobot.eventbus.EventBus

class MoPubBannerListener(private val ads: BannerAds, private val context: Context): MoPubView.BannerAdListener{

    override fun onBannerLoaded(banner: MoPubView) {
        EventBus.getDefault().post(BannerLoadEvent())
    }

    override fun onBannerFailed(banner: MoPubView, errorCode: MoPubErrorCode) {
        EventBus.getDefault().post(BannerLoadEvent())
    }

    override fun onBannerClicked(banner: MoPubView?) {
        if(ads.analyticsEnabled)
            context.saveLastBannerClick(context.updateAdsCounter())
        else
            context.saveLastBannerNotifClick(context.updateAdsCounter())

        EventBus.getDefault().post(BannerClickEvent())
    }

    override fun onBannerExpanded(banner: MoPubView) {
    }

    override fun onBannerCollapsed(banner: MoPubView) {

    }


}
