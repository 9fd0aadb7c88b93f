package app.ads.banner

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import app.ads.util.isNotBanned
import com.garvezo.mp3.song.music.alarm.R
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.DebugGeography
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class BannerAdsTest {

    private lateinit var activity: AppCompatActivity

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).create().get()
        prefs().edit().putBoolean("LOAD_ADMO", true).apply()
    }

    private fun prefs() = PreferenceManager.getDefaultSharedPreferences(activity)

    private fun banner(): AdView {
        val ads = BannerAds(activity, "banner", "mopub", true, false, 0, 0, 0)
        shadowOf(Looper.getMainLooper()).idle()
        val field = BannerAds::class.java.getDeclaredField("admobView")
        field.isAccessible = true
        return field.get(ads) as AdView
    }

    private fun npa(request: AdRequest?) = request!!.getNetworkExtrasBundle(AdMobAdapter::class.java)?.getString("npa")

    @Test
    fun savedChoiceDecidesNpaExtra() {
        prefs().edit().putString("IS_PERSONALIZED", "PERSONALIZED").apply()
        assertNull(npa(banner().loadedRequest))

        prefs().edit().putString("IS_PERSONALIZED", "NON_PERSONALIZED").apply()
        assertEquals("1", npa(banner().loadedRequest))
    }

    @Test
    fun unknownChoiceAsksForConsentFirst() {
        // Outside the EEA (the consent service's default) ads are personalized and the answer is kept.
        assertNull(npa(banner().loadedRequest))
        assertEquals("PERSONALIZED", prefs().getString("IS_PERSONALIZED", null))

        prefs().edit().remove("IS_PERSONALIZED").apply()
        ConsentInformation.getInstance(activity).setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA)
        val view = banner()
        assertNull(view.loadedRequest)
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("1", npa(view.loadedRequest))
        assertEquals("NON_PERSONALIZED", prefs().getString("IS_PERSONALIZED", null))
    }

    @Test
    fun unansweredConsentFormTimesOutNonPersonalized() {
        ConsentInformation.getInstance(activity).setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA)
        val view = banner()
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog())
        assertNull(view.loadedRequest)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3499))
        assertEquals("1", npa(view.loadedRequest))
    }

    @Test
    fun proOrBannedUserGetsNoBanner() {
        prefs().edit().putString("IS_PERSONALIZED", "PERSONALIZED").putBoolean("IS_PRO", true).apply()
        assertNull(banner().loadedRequest)

        prefs().edit().putBoolean("IS_PRO", false)
            .putLong("BAN_TIME_STAMP", System.currentTimeMillis() + TimeUnit.HOURS.toMillis(1)).apply()
        assertNull(banner().loadedRequest)
    }

    @Test
    fun threeClicksWithinThreeHoursBanFor36Hours() {
        prefs().edit().putString("IS_PERSONALIZED", "PERSONALIZED").apply()
        val view = banner()
        repeat(2) { view.adListener.onAdClicked() }
        assertEquals(0L, prefs().getLong("BAN_TIME_STAMP", 0))

        view.adListener.onAdClicked()
        val expected = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(36)
        assertEquals(expected.toDouble(), prefs().getLong("BAN_TIME_STAMP", 0).toDouble(), 60_000.0)
        assertFalse(activity.isNotBanned())
    }
}
