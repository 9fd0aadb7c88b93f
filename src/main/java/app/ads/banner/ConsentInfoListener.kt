package app.ads.banner

import android.content.Context
import app.ads.util.loadAdsConsent
import app.ads.util.saveIsEeaUser
import app.ads.util.saveIsPersonalizedAds
import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import kotlin.jvm.internal.Ref

/**
 * Answer of checkEeaConsent's update, unless its 999 ms fallback came first (the shared flag).
 * Outside the EEA ads are personalized; in the EEA a known status is used and an unknown one asks
 * with the consent form. Known results are saved.
 */
class ConsentInfoListener(private val context: Context, private val flag: Ref.BooleanRef,
                          private val callback: (String) -> Unit) : ConsentInfoUpdateListener {

    override fun onConsentInfoUpdated(consentStatus: ConsentStatus) {
        if (flag.element) return
        flag.element = true

        val inEea = ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown
        context.saveIsEeaUser(inEea)
        if (!inEea) {
            context.saveIsPersonalizedAds("PERSONALIZED")
            callback("PERSONALIZED")
        } else if (consentStatus == ConsentStatus.UNKNOWN) {
            context.loadAdsConsent(callback)
        } else {
            context.saveIsPersonalizedAds(consentStatus.name)
            callback(consentStatus.name)
        }
    }
}
