/*
 * Checks that showInterstitial shows a loaded interstitial once LOAD_ADMO is on and IS_PRO is
 * unset, and shows nothing once IS_PRO is true.
 */
package app.alarm.util

import androidx.preference.PreferenceManager
import org.robolectric.RuntimeEnvironment
import app.ads.banner.AdManager
import com.google.android.gms.ads.InterstitialAd
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShowInterstitialTest {

    @Test
    fun loadedInterstitialShowsOnlyForUserWhoIsNotPro() {
        val context = RuntimeEnvironment.getApplication()
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        prefs.edit().putBoolean("LOAD_ADMO", true).apply()
        var shown = 0
        // Replaces the shared AdManager.admobInterstitial with a stub that reports itself loaded
        // and counts calls to show.
        AdManager.admobInterstitial = object : InterstitialAd(context) {
            override fun isLoaded() = true
            override fun show() {
                shown++
            }
        }

        context.showInterstitial()
        assertEquals(1, shown)

        // The count staying at 1 shows that the second call did nothing for a pro user.
        prefs.edit().putBoolean("IS_PRO", true).apply()
        context.showInterstitial()
        assertEquals(1, shown)
    }
}
