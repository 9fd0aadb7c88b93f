package app.ads.util

import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import com.garvezo.mp3.song.music.alarm.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RemoveAdsDialogTest {

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).create().get()

    @Test
    fun yesAsksTheStoreWhichHasNoSku() {
        activity.showRemoveAdsDialog()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.getString(R.string.please_try_again_later), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun proUserGetsNoDialog() {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("IS_PRO", true).apply()
        activity.showRemoveAdsDialog()
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals("You already bought this app", ShadowToast.getTextOfLatestToast())
    }
}
