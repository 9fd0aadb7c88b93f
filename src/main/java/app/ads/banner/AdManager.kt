package app.ads.banner

import android.app.Activity
import app.ads.util.isNotBanned
import app.ads.util.saveLastInterstitialClick
import app.ads.util.updateAdsCounter
import app.alarm.util.isPro
import app.alarm.util.shouldLoadAdmob
import com.garvezo.mp3.song.music.alarm.R
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubInterstitial

/**
 * Holds the interstitial of the active network. showAd loads it; the alarm and timer screens show
 * it once it is loaded. Its clicks are counted like banner clicks.
 */
object AdManager {

    var admobInterstitial: InterstitialAd? = null
    var mopubInterstitial: MoPubInterstitial? = null

    /**
     * Loads a new interstitial when the user is neither pro nor banned and elapsed is true (enough
     * time has passed since the last interstitial click). AdMob needs the banner's adRequest, MoPub
     * none. With showWhenLoaded the ad is shown as soon as it has loaded.
     */
    fun showAd(activity: Activity, adRequest: AdRequest?, elapsed: Boolean, showWhenLoaded: Boolean) {
        if (isPro(activity) || !activity.isNotBanned() || !elapsed) return

        if (shouldLoadAdmob(activity)) {
            if (adRequest == null) return
            val interstitial = InterstitialAd(activity)
            interstitial.adUnitId = activity.getString(R.string.admob_interstitial_id)
            interstitial.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    if (showWhenLoaded) interstitial.show()
                }

                override fun onAdClicked() {
                    activity.saveLastInterstitialClick(activity.updateAdsCounter())
                }
            }
            interstitial.loadAd(adRequest)
            admobInterstitial = interstitial
        } else {
            val interstitial = MoPubInterstitial(activity, activity.getString(R.string.mopub_interstitial_id))
            interstitial.interstitialAdListener = object : MoPubInterstitial.InterstitialAdListener {
                override fun onInterstitialLoaded(interstitial: MoPubInterstitial) {
                    if (showWhenLoaded) interstitial.show()
                }

                override fun onInterstitialFailed(interstitial: MoPubInterstitial, errorCode: MoPubErrorCode) {
                }

                override fun onInterstitialClicked(interstitial: MoPubInterstitial) {
                    activity.saveLastInterstitialClick(activity.updateAdsCounter())
                }
            }
            interstitial.load()
            mopubInterstitial = interstitial
        }
    }
}
