/*
 * Owns one AdMob and one MoPub banner view and uses shouldLoadAdmob to pick which network drives
 * the lifecycle. Construction does nothing for pro or banned users and otherwise resolves the
 * personalized-ads setting. UNKNOWN goes through checkEeaConsent with a callback, while any other
 * value starts the chosen SDK directly with personalization on or off. Starting loads the banner
 * at once if the SDK is already up. Otherwise it initializes the SDK and leaves loading to
 * BannerAdLoadListener or SdkInitListener. pauseBanner, resumeBanner and attachTo re-check
 * shouldLoadAdmob on each call, so they act on the loaded view only while that result stays the
 * same.
 */
package app.ads.banner

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import app.ads.util.*
import app.alarm.util.isPro
import app.alarm.util.shouldLoadAdmob
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration
import com.mopub.mobileads.MoPubView

class BannerAds(
    val activity: Activity, idBanner: String, idBannerMopub: String, val adsEnabled: Boolean,
    val analyticsEnabled: Boolean, iconNotification: Int, backgroundNotification: Int, soundNotification: Int
) {

    /**
     * Created in every case, even when AdMob is chosen; attachTo adds only one of the two views to
     * a layout.
     */
    private val mopubView = MoPubView(activity)
    private val admobView = AdView(activity).apply {
        adUnitId = idBanner
        // At construction the view is not laid out yet, so its width is 0 and getSmartBanner falls
        // back to the full screen width.
        adSize = getSmartBanner(activity, this)
    }
    /**
     * Set only in the MoPub branch of init; initMopub reads it when the SDK is not yet
     * initialized, and reading it unset throws UninitializedPropertyAccessException.
     */
    private lateinit var sdkConfiguration: SdkConfiguration

    init {
        mopubView.adUnitId = idBannerMopub
        mopubView.setAdSize(MoPubView.MoPubAdSize.HEIGHT_50)

        if (shouldLoadAdmob(activity)) {
            if (!isPro(activity) && activity.isNotBanned()) {
                // Compared case-insensitively; any value other than UNKNOWN or PERSONALIZED, e.g.
                // NON_PERSONALIZED, starts ads without personalization.
                if (activity.getPersonalizedAdsSetting().equals("UNKNOWN", ignoreCase = true)) {
                    // Nothing is loaded here; starting ads is left to the callback handed to
                    // checkEeaConsent.
                    activity.checkEeaConsent(PersonalizationLambda(activity, this))
                } else if (activity.getPersonalizedAdsSetting().equals("PERSONALIZED", ignoreCase = true)) {
                    initMobileAds(activity, true)
                } else {
                    initMobileAds(activity, false)
                }
            }
        } else {
            if (!isPro(activity) && activity.isNotBanned()) {
                sdkConfiguration = SdkConfiguration.Builder(idBanner).build()

                if (activity.getPersonalizedAdsSetting().equals("UNKNOWN", ignoreCase = true))
                    // ConsentChoiceHandler maps the answer through personalizedAllowed, so any
                    // unrecognized string reaches initMopub as non-personalized.
                    activity.checkEeaConsent(ConsentChoiceHandler(activity, this))
                else if (activity.getPersonalizedAdsSetting().equals("PERSONALIZED", ignoreCase = true))
                    initMopub(activity, true)
                else
                    initMopub(activity, false)
            }
        }

        // Runs after either branch, even when the pro or banned checks skipped all initialization.
        PurchaseManager.destroyListener = AdsDestroyLambda(this)
    }


    fun initMobileAds(activity: Activity, personalizationAllowed: Boolean) {
        // Any exception inside the try, including one from loading or showAd, also lands in the
        // catch and triggers MobileAds.initialize.
        try {
            // Throws when AdMob has not been initialized yet.
            MobileAds.getInitializationStatus()
            buildAdRequest(personalizationAllowed) { adRequest ->
                loadAdmobBanner(this, activity, adRequest)

                if (analyticsEnabled)
                    AdManager.showAd(activity, adRequest, hasElapsedMinutes(activity.getLastInterstitialClick(), 15), false)
            }
        } catch (e: java.lang.Exception) {
            // Initialize AdMob first, the banner is loaded once initialization completes.
            buildAdRequest(personalizationAllowed) { adRequest ->
                MobileAds.initialize(activity, BannerAdLoadListener(this, activity, adRequest))
            }
        }

    }

    /**
     * Consent is granted or revoked before next() in both branches. A null manager is skipped by
     * ?. and loading or initialization still proceeds.
     */
    fun initMopub(activity: Activity, personalizationAllowed: Boolean) {
        if (MoPub.isSdkInitialized()) {
            val next = {
                loadMopubBanner(this, activity)
                if (analyticsEnabled)
                    AdManager.showAd(activity, null, hasElapsedMinutes(activity.getLastInterstitialClick(), 15), false)
            }

            val personalInformationManager = MoPub.getPersonalInformationManager()
            if (personalizationAllowed) {
                personalInformationManager?.grantConsent()
            } else {
                personalInformationManager?.revokeConsent()
            }

            next()
        } else {
            // Loading is deferred to SdkInitListener, which runs after initializeSdk finishes.
            val next = { MoPub.initializeSdk(this.activity, sdkConfiguration, SdkInitListener(this)) }
            val personalInformationManager = MoPub.getPersonalInformationManager()
            if (personalizationAllowed) {
                personalInformationManager?.grantConsent()
            } else {
                personalInformationManager?.revokeConsent()
            }
            next()
        }
    }


    /**
     * Pro users get nothing paused; the view paused is chosen by the current shouldLoadAdmob
     * result.
     */
    fun pauseBanner() {
        if (!isPro(activity)) {
            if (shouldLoadAdmob(activity)) {
                admobView.pause()
            } else
                mopubView.pauseAutoRefresh()
        }
    }


    /**
     * Any case other than a display request for a non-pro, non-banned user destroys and hides the
     * current network's view. For example, resumeBanner(false) tears the banner down rather than
     * leaving it paused.
     */
    fun resumeBanner(display: Boolean) {
        if (!isPro(activity) && display && activity.isNotBanned()) {
            if (shouldLoadAdmob(activity)) {
                admobView.resume()
            } else {
                mopubView.resumeAutoRefresh()
            }
        } else {
            if (shouldLoadAdmob(activity)) {
                admobView.destroy()
                admobView.makeGone()
            } else {
                mopubView.destroy()
                mopubView.makeGone()
            }
        }
    }


    /**
     * Does nothing for pro or banned users or when adsEnabled is false. The view's layout params
     * must be MarginLayoutParams or the cast throws, and they are changed in place. Calling this
     * twice adds a view that already has a parent, which addView rejects with
     * IllegalStateException.
     */
    fun attachTo(adsLayout: RelativeLayout, view: View?, left: Int, top: Int, right: Int, bottom: Int) {
        if (!isPro(activity) && activity.isNotBanned() && adsEnabled) {

            if (shouldLoadAdmob(activity))
                adsLayout.addView(admobView)
            else
                adsLayout.addView(mopubView)

            if (view != null) {
                val params = view.layoutParams as ViewGroup.MarginLayoutParams
                params.setMargins(left, top, right, bottom)
            }
        }
    }


    /**
     * Sets the global test device list first. The callback gets null for pro or banned users,
     * which loadAdmobBanner treats as destroy and hide. It runs synchronously on the caller's
     * thread.
     */
    fun buildAdRequest(personalizationAllowed: Boolean, callback: (AdRequest?) -> Unit) {
        val configuration = RequestConfiguration.Builder().setTestDeviceIds(TestDeviceIds.testDeviceIds).build()
        MobileAds.setRequestConfiguration(configuration)

        val adRequest = if (!isPro(activity) && activity.isNotBanned()) {
            val builder = AdRequest.Builder()
            if (!personalizationAllowed) {
                // Ask AdMob for non-personalized ads.
                val extras = Bundle()
                extras.putString("npa", "1")
                builder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            }
            builder.build()
        } else {
            null
        }
        callback(adRequest)
    }


    companion object {

        /**
         * Converts a pixel width to dp for the adaptive banner size. For example, an unmeasured
         * view on a 1080 px screen with density 2.75 gives 1080 / 2.75 = 392 dp after truncation.
         */
        fun getSmartBanner(activity: Activity, adView: AdView): AdSize {
            // Determine the screen width (less decorations) to use for the ad width.
            val outMetrics = DisplayMetrics()
            val windowManager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = windowManager.defaultDisplay
            display.getMetrics(outMetrics)
            val density = outMetrics.density

            val adWidthPixels = adView.width.toFloat().let { if (it == 0f) outMetrics.widthPixels.toFloat() else it }

            val adWidth = (adWidthPixels / density).toInt()
            return AdSize.getCurrentOrientationBannerAdSizeWithWidth(activity, adWidth)
        }

        /**
         * When ads are off or the user is pro, only a view not already GONE is destroyed and
         * hidden, so repeated calls do not destroy twice.
         */
        fun loadMopubBanner(ads: BannerAds, context: Context) {
            if (!isPro(context) && ads.adsEnabled) {
                ads.mopubView.loadAd()
                ads.mopubView.makeVisible()
                ads.mopubView.bannerAdListener = MoPubBannerListener(ads, context)
            } else if (ads.mopubView.visibility != View.GONE) {
                ads.mopubView.destroy()
                ads.mopubView.makeGone()
            }
        }

        /**
         * Same pattern as the MoPub loader; a null request also counts as off, which covers the
         * pro or banned case from buildAdRequest.
         */
        fun loadAdmobBanner(ads: BannerAds, context: Context, adRequest: AdRequest?) {
            if (!isPro(context) && adRequest != null && ads.adsEnabled) {
                val bannerView = ads.admobView
                bannerView.makeVisible()
                bannerView.loadAd(adRequest)
                bannerView.adListener = AdMobBannerListener(ads , adRequest, context)
            } else if (ads.admobView.visibility != View.GONE) {
                ads.admobView.destroy()
                ads.admobView.makeGone()
            }
        }
    }
}
