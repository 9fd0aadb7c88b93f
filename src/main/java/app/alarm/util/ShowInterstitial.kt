package app.alarm.util

import android.content.Context
import app.ads.banner.AdManager

/**
 * Shows a loaded interstitial unless the user is pro. Only one network is consulted: when
 * shouldLoadAdmob is false, the other interstitial is used even if an admob ad is loaded.
 */
fun Context.showInterstitial() {
    if (shouldLoadAdmob(this)) {
        val admobAd = AdManager.admobInterstitial
        if (admobAd != null) {
            if (!isPro(this) && admobAd.isLoaded) {
                admobAd.show()
            }
        }
    } else {
        val mopubAd = AdManager.mopubInterstitial
        if (mopubAd != null) {
            if (!isPro(this) && mopubAd.isReady) {
                mopubAd.show()
            }
        }
    }
}
