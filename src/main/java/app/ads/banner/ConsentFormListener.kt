package app.ads.banner

import android.content.Context
import app.ads.util.saveIsPersonalizedAds
import com.google.ads.consent.ConsentForm
import com.google.ads.consent.ConsentStatus
import kotlin.jvm.internal.Ref

/**
 * Shows the consent form once it has loaded. The choice is saved (an ad-free choice saves nothing)
 * and, unless the timeout answered first, handed to the listener: "PERSONALIZED",
 * "NON_PERSONALIZED" or "ADS_FREE".
 */
class ConsentFormListener(private val context: Context, private val flag: Ref.BooleanRef,
                          private val consentForm: Ref.ObjectRef<ConsentForm?>, private val callback: (String) -> Unit,
                          private val permission: Ref.ObjectRef<String>) : com.google.ads.consent.ConsentFormListener() {

    override fun onConsentFormLoaded() {
        consentForm.element?.show()
    }

    override fun onConsentFormClosed(consentStatus: ConsentStatus, userPrefersAdFree: Boolean) {
        if (userPrefersAdFree) {
            permission.element = "ADS_FREE"
        } else {
            permission.element = consentStatus.name
            context.saveIsPersonalizedAds(consentStatus.name)
        }
        if (!flag.element) {
            flag.element = true
            callback(permission.element)
        }
    }
}
