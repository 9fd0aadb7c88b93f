/*
 * Stores ad-click times, a click counter, a temporary ad ban and consent choices in the default
 * shared preferences, and adds small view, toast, permission, formatting and bitmap helpers. Each
 * saveLast*Click call writes the shared ADS_LAST_CLICK time, which updateAdsCounter reads to
 * decide whether a new three-hour window has begun. That function may write BAN_TIME_STAMP, which
 * isNotBanned compares against the clock. Both consent flows create a Ref flag and pass it,
 * together with the caller's callback, to a delayed runnable and to the SDK listener.
 * startAlarmPicker and requestStoragePermission put their callback in a static holder before
 * starting the request, so the callback is in place before any result comes back.
 */
package app.ads.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.format.DateFormat
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager

import app.ads.banner.ConsentFormListener
import app.ads.banner.ConsentFormTimeoutTask
import app.ads.banner.ConsentInfoListener
import app.ads.banner.ConsentRunnable
import app.ads.banner.DismissDialogListener
import app.ads.banner.PurchaseClickListener
import app.ads.banner.TestDeviceIds
import app.alarm.sound.AlarmSoundData
import app.alarm.util.AlarmListenerHolder
import app.alarm.util.BoolListenerHolder
import app.alarm.util.ToastRunnable
import app.alarm.util.isPro

import com.google.ads.consent.ConsentForm
import com.google.ads.consent.ConsentInformation
import com.garvezo.mp3.song.music.alarm.R
import com.garvezo.mp3.song.music.alarm.picker.ActivityMusicPicker

import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlin.jvm.internal.Ref

/**
 * The shared ADS_LAST_CLICK key is written before the placement-specific key, and each write is a
 * separate asynchronous apply().
 */
fun Context.saveLastBannerClick(timeStamp: Long) {
    saveLastAdsClick(timeStamp)
    val prefs = PreferenceManager.getDefaultSharedPreferences(this)
    prefs.edit().putLong("BANNER_LAST_CLICK", timeStamp).apply()
}

fun Context.saveLastBannerNotifClick(timeStamp: Long) {
    saveLastAdsClick(timeStamp)
    val prefs = PreferenceManager.getDefaultSharedPreferences(this)
    prefs.edit().putLong("BANNER_2_LAST_CLICK", timeStamp).apply()
}

fun Context.saveLastInterstitialClick(timeStamp: Long) {
    saveLastAdsClick(timeStamp)
    val prefs = PreferenceManager.getDefaultSharedPreferences(this)
    prefs.edit().putLong("INTERSTITIAL_LAST_CLICK", timeStamp).apply()
}

/**
 * Only non-pro users get the dialog. The positive button hands the activity to
 * PurchaseClickListener, and the negative button hands the dialog itself to DismissDialogListener
 * so it can close it.
 */
fun Activity.showRemoveAdsDialog() {
    if (!isPro(this)) {
        val alertDialog = AlertDialog.Builder(this).create()
        alertDialog.setTitle(getString(R.string.title_remove_ads))
        alertDialog.setMessage(getString(R.string.description_remove_ads))
        alertDialog.setCancelable(false)
        alertDialog.setCanceledOnTouchOutside(true)
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yes), PurchaseClickListener(this))
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.no), DismissDialogListener(alertDialog))
        alertDialog.show()
    } else {
        showToast("You already bought this app", Toast.LENGTH_LONG)
    }
}

/**
 * The callback is held in AlarmListenerHolder rather than passed to the picker, and request code
 * 53 is what marks the returning result.
 */
fun Activity.startAlarmPicker(listener: ((AlarmSoundData) -> Unit)) {
    AlarmListenerHolder.listener = listener
    startActivityForResult(Intent(this, ActivityMusicPicker::class.java), 53)
}

/**
 * Every exception is swallowed, so a failed toast is silent. The toast is shown directly on the
 * main thread and is otherwise posted to it through ToastRunnable.
 */
fun Context.showToast(message: String, length: Int) {
    try {
        val toast = Toast.makeText(this, message, length)
        // A text toast has no view on API 30+ (and under Robolectric): it is shown as it is.
        val textView = toast.view?.findViewById<TextView>(android.R.id.message)
        textView?.gravity = Gravity.CENTER
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.show()
        } else {
            Handler(Looper.getMainLooper()).post(ToastRunnable(toast))
        }
    } catch (e: Exception) {
    }
}

fun Context.showToastById(id: Int, length: Int = Toast.LENGTH_SHORT) {
    val message = this.getString(id)
    this.showToast(message, length)
}

fun View.makeVisible() {
    visibility = View.VISIBLE
}

/**
 * The drawable is looked up by name first, so nothing changes when it does not exist or the API is
 * below 21. The cast requires the resource to be a RippleDrawable.
 */
fun View.addRippleEffect() {
    val identifier = resources.getIdentifier("bg_ripple", "drawable", context.packageName)
    if (isAtLeastLollipop() && identifier != 0) {
        background = ContextCompat.getDrawable(context, R.drawable.bg_ripple) as RippleDrawable
    }
}

/**
 * This function does not write ADS_LAST_CLICK. The window moves only when a saveLast*Click call
 * records a time, and the returned time is the value such a call takes. Example: the first click
 * after a long gap sets the counter to 1, and a second within three hours sets it to 2. A third
 * click still inside the window finds 2 or more, sets a ban until now plus 36 hours and resets the
 * counter to 0.
 */
fun Context.updateAdsCounter(): Long {
    val currentTime = System.currentTimeMillis()
    val prefs = PreferenceManager.getDefaultSharedPreferences(this)
    val lastClick = prefs.getLong("ADS_LAST_CLICK", 0)
    if (currentTime - lastClick >= TimeUnit.HOURS.toMillis(3)) {
        // apply() updates the in-memory preferences at once, so the read on the next line sees 0
        // and the counter becomes 1.
        saveAdsClickCounter(0)
        val counter = getAdsClickCounter()
        saveAdsClickCounter(counter + 1)
    } else if (getAdsClickCounter() >= 2) {
        // Too many clicks within the window: block ads for 36 hours
        val banTimeStamp = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(36)
        prefs.edit().putLong("BAN_TIME_STAMP", banTimeStamp).apply()
        saveAdsClickCounter(0)
    } else {
        saveAdsClickCounter(getAdsClickCounter() + 1)
    }
    return currentTime
}

/**
 * The flag starts as false and is shared by the delayed ConsentRunnable and the
 * ConsentInfoListener. Both receive the caller's callback, so it can be reached either from the
 * update result or from the 999 ms timer.
 */
fun Context.checkEeaConsent(listener: ((String) -> Unit)) {
    val consentInformation = ConsentInformation.getInstance(this)
    val testDeviceIds = TestDeviceIds.testDeviceIds
    for (testDeviceId in testDeviceIds) {
        consentInformation.addTestDevice(testDeviceId)
    }
    val isConsentUpdated = Ref.BooleanRef()
    isConsentUpdated.element = false
    // Delayed fallback in case the update does not finish in time
    Handler(Looper.getMainLooper()).postDelayed(ConsentRunnable(isConsentUpdated, listener), 999L)
    val info = ConsentInfoListener(this, isConsentUpdated, listener)
    val pubId = arrayOf("pub-0000000000000000")
    // This branch only logs a message and does not change the request.
    if (consentInformation.isTestDevice()) {
        Log.i("ConsentInformation", "This request is sent from a test device.")
    } else {
        val deviceId = consentInformation.getHashedDeviceId()
        Log.i("ConsentInformation", "Use ConsentInformation.getInstance(context).addTestDevice(\"$deviceId\") to get test ads on this device.")
    }
    // The update task runs asynchronously, and its result reaches the ConsentInfoListener built
    // above.
    ConsentInformation.ConsentInfoUpdateTask("https://adservice.google.com/getconfig/pubvendors", consentInformation, pubId.asList(), info).execute()
}

/**
 * A new formatter is created for each call and uses the device's default locale.
 */
fun formatDate(date: Date, format: String?): String {
    val dateFormat = SimpleDateFormat(format, Locale.getDefault())
    return dateFormat.format(date)
}

/**
 * Example: 3,723,450 ms gives 1 hour, 62 % 60 = 2 minutes, 3723 % 60 = 3 seconds and 450,000 µs /
 * 10,000 = 45 hundredths, so "1h 02m 03s 45". For 5,070 ms the result is "5s 07". Leading units
 * are left out while they are zero.
 */
fun formatDuration(timeMillis: Long): String {
    val hours = TimeUnit.MILLISECONDS.toHours(timeMillis)
    val minutes = TimeUnit.MILLISECONDS.toMinutes(timeMillis) % TimeUnit.HOURS.toMinutes(1)
    val seconds = TimeUnit.MILLISECONDS.toSeconds(timeMillis) % TimeUnit.MINUTES.toSeconds(1)
    val hundredths = (TimeUnit.MILLISECONDS.toMicros(timeMillis) % TimeUnit.SECONDS.toMicros(1)) / 10000
    if (hours > 0) {
        return String.format(Locale.getDefault(), "%dh %02dm %02ds %02d", hours, minutes, seconds, hundredths)
    }
    if (minutes > 0) {
        return String.format(Locale.getDefault(), "%dm %02ds %02d", minutes, seconds, hundredths)
    }
    return String.format(Locale.getDefault(), "%ds %02d", seconds, hundredths)
}

fun formatTime(context: Context, date: Date): String {
    // The pattern follows the device's 12/24-hour setting rather than the locale.
    val timeFormat = if (DateFormat.is24HourFormat(context)) {
        "HH:mm"
    } else {
        "h:mm a"
    }
    return formatDate(date, timeFormat)
}

fun getStatusBarHeight(context: Context): Int {
    val result = 0
    // The framework dimension is looked up by name, and the function returns 0 when it is not
    // found.
    val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
    if (resourceId > 0) {
        return context.resources.getDimensionPixelSize(resourceId)
    }
    return result
}

fun View.makeGone() {
    visibility = View.GONE
}

/**
 * The holder is cleared first, so a callback left from an earlier request cannot fire. Only type 0
 * maps to a permission, and any other type checks an empty permission name.
 */
fun Context.requestStoragePermission(permissionType: Int, listener: (Boolean) -> Unit) {
    BoolListenerHolder.listener = null
    if (ContextCompat.checkSelfPermission(this, when (permissionType) {
                0 -> Manifest.permission.READ_EXTERNAL_STORAGE
                else -> ""
            }) == PackageManager.PERMISSION_GRANTED) {
        // When the permission is already granted, the callback runs synchronously and the holder
        // stays null.
        listener.invoke(true)
    } else {
        BoolListenerHolder.listener = listener
        // The receiver must be an Activity, or the cast throws. Request code 61 identifies the
        // result.
        ActivityCompat.requestPermissions(this as Activity, arrayOf(when (permissionType) {
            0 -> Manifest.permission.READ_EXTERNAL_STORAGE
            else -> ""
        }), 61)
    }
}

fun View.makeInvisible() {
    visibility = View.INVISIBLE
}

/**
 * The value is false until saveIsEeaUser stores a value.
 */
fun Context.isEeaUser(): Boolean {
    val prefs = PreferenceManager.getDefaultSharedPreferences(this)
    return prefs.getBoolean("IS_EEA_SP", false)
}

fun Context.isNotBanned(): Boolean {
    val currentTimeMillis = System.currentTimeMillis()
    val prefs = PreferenceManager.getDefaultSharedPreferences(this)
    // The default of 0 means a user who has never been banned always passes. After a ban, the
    // check passes again once the clock reaches the stored stamp.
    val banStamp = prefs.getLong("BAN_TIME_STAMP", 0)
    return currentTimeMillis >= banStamp
}

fun Context.getAdsClickCounter(): Long {
    val prefs = PreferenceManager.getDefaultSharedPreferences(this)
    return prefs.getLong("ADS_CLICK_COUNTER", 0)
}

fun Context.getLastBannerClick(): Long {
    val prefs = PreferenceManager.getDefaultSharedPreferences(this)
    return prefs.getLong("BANNER_LAST_CLICK", 0)
}

fun Context.getLastBannerNotifClick(): Long {
    val prefs = PreferenceManager.getDefaultSharedPreferences(this)
    return prefs.getLong("BANNER_2_LAST_CLICK", 0)
}

fun Context.getLastInterstitialClick(): Long {
    val prefs = PreferenceManager.getDefaultSharedPreferences(this)
    return prefs.getLong("INTERSTITIAL_LAST_CLICK", 0)
}

fun Context.saveLastAdsClick(timeStamp: Long) {
    val prefs = PreferenceManager.getDefaultSharedPreferences(this)
    prefs.edit().putLong("ADS_LAST_CLICK", timeStamp).apply()
}

fun Context.saveIsEeaUser(value: Boolean) {
    val prefs = PreferenceManager.getDefaultSharedPreferences(this)
    prefs.edit().putBoolean("IS_EEA_SP", value).apply()
}

fun Context.saveAdsClickCounter(value: Long) {
    val prefs = PreferenceManager.getDefaultSharedPreferences(this)
    prefs.edit().putLong("ADS_CLICK_COUNTER", value).apply()
}

/**
 * The permission starts as "NON_PERSONALIZED" and is shared through Refs with both the 3,499 ms
 * timeout task and ConsentFormListener. The listener also gets the Ref to the form, which is
 * filled in only after build().
 */
fun Context.loadAdsConsent(listener: ((String) -> Unit)) {
    val consentForm = Ref.ObjectRef<ConsentForm?>()
    consentForm.element = null
    val privacyUrl = URL("https://privacy.example/policy")
    val permission = Ref.ObjectRef<String>()
    permission.element = "NON_PERSONALIZED"
    val isPermissionUpdated = Ref.BooleanRef()
    isPermissionUpdated.element = false

    // Delayed fallback in case the form does not answer in time
    Handler(Looper.getMainLooper()).postDelayed(ConsentFormTimeoutTask(isPermissionUpdated, listener, permission), 3499L)
    val builder = ConsentForm.Builder(this, privacyUrl)
    val formListener = ConsentFormListener(this, isPermissionUpdated, consentForm, listener, permission)
    // This call enables the personalized, non-personalized and ad-free choices on the form.
    builder.withListener(formListener).withPersonalizedAdsOption().withNonPersonalizedAdsOption().withAdFreeOption()
    // The form is built only after the builder is fully configured, then loaded on the next line (the form listener shows it).
    consentForm.element = builder.build()

    consentForm.element?.load()
}

fun Context.getPersonalizedAdsSetting(): String? {
    val prefs = PreferenceManager.getDefaultSharedPreferences(this)
    // The function returns "UNKNOWN" when no choice has been saved.
    val setting = prefs.getString("IS_PERSONALIZED", "UNKNOWN")
    return setting
}

fun Context.saveIsPersonalizedAds(setting: String?) {
    val prefs = PreferenceManager.getDefaultSharedPreferences(this)
    prefs.edit().putString("IS_PERSONALIZED", setting).apply()
}

fun Activity.hideSplash() {
    // The view is looked up three times. It is hidden only when it exists and is visible, and
    // making it INVISIBLE keeps its layout space.
    if (findViewById<FrameLayout>(R.id.buffer_view) != null &&
            findViewById<FrameLayout>(R.id.buffer_view).visibility == View.VISIBLE) {
        findViewById<FrameLayout>(R.id.buffer_view).makeInvisible()
    }
}

fun isAtLeastLollipop(): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
}

/**
 * The function uses the system display metrics instead of a Context, and toInt() truncates. At
 * density 1.5, 3.5 dp gives 5.25, which becomes 5.
 */
fun dpToPx(dp: Float): Int {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics).toInt()
}

fun isAtLeastOreo(): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
}

/**
 * A lastTimeStamp of 0 counts as long ago, so the function returns true.
 */
fun hasElapsedMinutes(lastTimeStamp: Long, minutes: Int): Boolean {
    return System.currentTimeMillis() - lastTimeStamp >= TimeUnit.MINUTES.toMillis(minutes.toLong())
}

/**
 * A BitmapDrawable's own bitmap is returned as it is. A null drawable gives a 1×1 ARGB_4444
 * bitmap, and a drawable with no intrinsic size (for example a ColorDrawable, which reports -1) is
 * drawn into a 1×1 ARGB_8888 bitmap.
 */
fun drawableToBitmap(drawable: Drawable?): Bitmap {
    val result: Bitmap
    if (drawable == null) {
        result = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444)
    } else {
        if (drawable is BitmapDrawable && drawable.bitmap != null) {
            return drawable.bitmap
        }
        if (drawable.intrinsicWidth <= 0 || drawable.intrinsicHeight <= 0) {
            result = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        } else {
            result = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        }
        val canvas = Canvas(result)
        // The bounds are set to the canvas size so that the whole drawable fills the new bitmap.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
    }
    return result
}
