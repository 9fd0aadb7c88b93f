/*
 * Top-level helpers that read and write the default SharedPreferences, plus a few standalone
 * collection, string and number utilities. Per-alarm and per-timer settings use keys made of the
 * numeric id, a slash and a setting name. Getters fall back in layers: a timer's vibrate flag
 * falls back to DEFAULT_VIBRATE, and its sound falls back to DEFAULT_TIMER_RINGTONE and then to
 * the system default alarm ringtone. Setters use apply(), so the in-memory value changes at once
 * and the disk write happens later.
 */
package app.alarm.util

import android.annotation.TargetApi
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.media.RingtoneManager
import android.view.View
import androidx.preference.PreferenceManager
import app.alarm.sound.AlarmSoundData
import com.garvezo.mp3.song.music.alarm.R
import java.util.Collections
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass

/**
 * The key is "<alarmId>/ALARM_ENABLED", so alarm 3 is stored under "3/ALARM_ENABLED".
 */
fun setAlarmEnabled(context: Context, enabled: Boolean, alarmId: Int) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("$alarmId/ALARM_ENABLED", enabled).apply()
}

/**
 * Each weekday has its own flag; alarm 3 with day 2 uses "3/ALARM_DAY/2/ENABLED".
 */
fun setAlarmDayEnabled(context: Context, enabled: Boolean, alarmId: Int, day: Int) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("$alarmId/ALARM_DAY/$day/ENABLED", enabled).apply()
}

fun setAlarmName(context: Context, name: String, alarmId: Int) {
    // The key keeps a literal "%d" after the id, for example "3/%d/ALARM_NAME", so any code that
    // reads the name must build this exact string.
    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("${alarmId}/%d/ALARM_NAME", name).apply()
}

fun setAlarmSound(context: Context, sound: String, alarmId: Int) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("${alarmId}/ALARM_SOUND", sound).apply()
}

fun setAlarmTime(context: Context, time: Long, alarmId: Int) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("${alarmId}/ALARM_TIME", time).apply()
}

fun setAlarmVibrate(context: Context, vibrate: Boolean, alarmId: Int) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("${alarmId}/ALARM_VIBRATE", vibrate).apply()
}

fun setTimerDuration(context: Context, duration: Long, timerId: Int) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("${timerId}/TIMER_DURATION", duration).apply()
}

fun setTimerEndTime(context: Context, endTime: Long, timerId: Int) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("${timerId}/TIMER_END_TIME", endTime).apply()
}

fun setTimerSound(context: Context, sound: String, timerId: Int) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("${timerId}/TIMER_SOUND", sound).apply()
}

fun setTimerVibrate(context: Context, vibrate: Boolean, timerId: Int) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("${timerId}/TIMER_VIBRATE", vibrate).apply()
}

/**
 * The result is truncated toward zero: 10 dp at density 2.75 gives 27.5, which becomes 27.
 */
fun dpToPx(resources: Resources, dp: Float): Int {
    val scale = resources.displayMetrics.density
    return (dp * scale).toInt()
}

/**
 * The installer check runs only while IS_PRO is absent. A Play Store install
 * ("com.android.vending") sets LOAD_ADMO to true permanently. A missing package or a null
 * installer leaves the flag untouched, so the result is false unless it was set earlier.
 */
fun shouldLoadAdmob(context: Context): Boolean {
    if (!PreferenceManager.getDefaultSharedPreferences(context).contains("IS_PRO")) {
        var s: String? = ""
        try {
            val m = context.packageManager
            s = m.getInstallerPackageName(context.packageName)
        } catch (e: PackageManager.NameNotFoundException) {
        }
        if ("com.android.vending" == s) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("LOAD_ADMO", true).apply()
        }
    }
    return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("LOAD_ADMO", false)
}

/**
 * getDefaultRingtone is evaluated on every call, even when a stored value exists.
 */
fun getDefaultAlarmRingtone(context: Context) =
    PreferenceManager.getDefaultSharedPreferences(context).getString("DEFAULT_ALARM_RINGTONE", getDefaultRingtone(context))!!

/**
 * Serialises the system default alarm ringtone as an AlarmSoundData of type "ringtone", titled
 * with the app's default-sound string.
 */
fun getDefaultRingtone(context: Context): String {
    val title = context.getString(R.string.title_sound_default)
    val ringtoneUri = RingtoneManager
        .getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM)
        .toString()
    return AlarmSoundData(title, "ringtone", ringtoneUri).toString()
}

/**
 * The interval is stored as a String, not a number, with "10" as the fallback.
 */
fun getDefaultSnoozeInterval(context: Context) =
    PreferenceManager.getDefaultSharedPreferences(context).getString("DEFAULT_SNOOZE_INTERVAL", "10")

fun getDefaultTimerRingtone(context: Context) =
    PreferenceManager.getDefaultSharedPreferences(context).getString("DEFAULT_TIMER_RINGTONE", getDefaultRingtone(context))!!

fun getDefaultVibrate(context: Context) =
    PreferenceManager.getDefaultSharedPreferences(context).getBoolean("DEFAULT_VIBRATE", true)

/**
 * A timer with no flag of its own inherits the global DEFAULT_VIBRATE setting, which is true when
 * unset.
 */
fun isTimerVibrate(context: Context, timerId: Int) =
    PreferenceManager.getDefaultSharedPreferences(context).getBoolean("${timerId}/TIMER_VIBRATE", getDefaultVibrate(context))

fun getTimerDuration(context: Context, timerId: Int) =
    PreferenceManager.getDefaultSharedPreferences(context).getLong("${timerId}/TIMER_DURATION", 600000L)

fun getTimerEndTime(context: Context, timerId: Int) =
    PreferenceManager.getDefaultSharedPreferences(context).getLong("${timerId}/TIMER_END_TIME", 0L)

/**
 * toString() on the nullable result turns a stored null into the text "null" instead of throwing.
 */
fun getTimerSound(context: Context, timerId: Int) =
    PreferenceManager.getDefaultSharedPreferences(context).getString("${timerId}/TIMER_SOUND", getDefaultTimerRingtone(context)).toString()

fun isPro(context: Context) = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("IS_PRO", false)

@TargetApi(17)
fun isRtl(resources: Resources) =
    resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL

fun isSlowWakeUp(context: Context) =
    PreferenceManager.getDefaultSharedPreferences(context).getBoolean("SLOW_WAKE_UP", true)

/**
 * Removes "<alarmId>/<type>", so type must be the suffix the setters use; type "ALARM_TIME" for
 * alarm 3 removes "3/ALARM_TIME".
 */
fun removeSharedPref(context: Context, type: String, alarmId: Int) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().remove("$alarmId/$type").apply()
}

/**
 * Reports the size without iterating; for non-Collection iterables the caller's default is
 * returned.
 */
fun <T> collectionSizeOrDefault(items: Iterable<T>, default: Int): Int =
    if (items is Collection<*>) items.size else default

@Suppress("UNCHECKED_CAST")
fun <T> iterableContains(items: Iterable<T>, element: T): Boolean {
    if (items is Collection<*>) {
        return (items as Collection<T>).contains(element)
    }
    val index: Int
    if (items !is List<*>) {
        // Linear scan by position. The counter turning negative means it wrapped past
        // Int.MAX_VALUE, which is reported as an ArithmeticException.
        var i = 0
        var found = -1
        for (item in items) {
            if (i < 0) {
                throw ArithmeticException("Index overflow has happened.")
            }
            if (element == item) {
                found = i
                break
            }
            i++
        }
        index = found
    } else {
        index = (items as List<T>).indexOf(element)
    }
    return index >= 0
}

fun charEquals(first: Char, second: Char, ignoreCase: Boolean): Boolean {
    if (first == second) return true
    if (!ignoreCase) return false
    // Both the upper-case and lower-case forms are compared, because some characters match under
    // only one of the two mappings.
    if (Character.toUpperCase(first) == Character.toUpperCase(second)) return true
    return Character.toLowerCase(first) == Character.toLowerCase(second)
}

@Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
fun stringEquals(first: String?, second: String?, ignoreCase: Boolean): Boolean {
    // Two nulls count as equal; null against a non-null string does not.
    if (first == null) return second == null
    return if (!ignoreCase) first.equals(second) else (first as java.lang.String).equalsIgnoreCase(second)
}

@Suppress("UNCHECKED_CAST", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
fun <T : Any> javaObjectType(kClass: KClass<T>): Class<T> {
    // Primitive classes are swapped for their boxed wrappers, so int becomes java.lang.Integer;
    // other classes are returned unchanged.
    var jClass: Class<*> = (kClass as ClassBasedDeclarationContainer).jClass
    if (!jClass.isPrimitive) return jClass as Class<T>
    when (jClass.name) {
        "double" -> jClass = java.lang.Double::class.java
        "int" -> jClass = java.lang.Integer::class.java
        "byte" -> jClass = java.lang.Byte::class.java
        "char" -> jClass = java.lang.Character::class.java
        "long" -> jClass = java.lang.Long::class.java
        "void" -> jClass = java.lang.Void::class.java
        "boolean" -> jClass = java.lang.Boolean::class.java
        "float" -> jClass = java.lang.Float::class.java
        "short" -> jClass = java.lang.Short::class.java
    }
    return jClass as Class<T>
}

/**
 * Returns an immutable list holding exactly one element.
 */
fun <T> singletonListOf(element: T): List<T> = Collections.singletonList(element)

// Remainder that is never negative for a positive divisor
fun positiveMod(value: Int, divisor: Int): Int {
    // Example: -7 % 3 is -1, and adding 3 gives 2.
    val remainder = value % divisor
    return if (remainder < 0) remainder + divisor else remainder
}

@Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
fun stringRegionMatches(
    text: String,
    thisOffset: Int,
    other: String,
    otherOffset: Int,
    length: Int,
    ignoreCase: Boolean
): Boolean =
    if (!ignoreCase) (text as java.lang.String).regionMatches(thisOffset, other, otherOffset, length)
    else (text as java.lang.String).regionMatches(ignoreCase, thisOffset, other, otherOffset, length)

/**
 * Replaces every match of oldValue. For "a-b-c" with "-" to "+", matches at 1 and 3 give "a+b+c".
 * A negative size estimate means the Int total overflowed. With an empty oldValue, "ab" becomes
 * "-a-b-", because the search moves forward one character at a time until it reaches the end.
 */
fun replaceText(text: String, oldValue: String, newValue: String, ignoreCase: Boolean = false): String {
    var start = 0
    var occurrence = text.indexOf(oldValue, 0, ignoreCase)
    if (occurrence < 0) return text
    val oldLength = oldValue.length
    // Step at least one character so an empty search value still advances
    val step = if (oldLength < 1) 1 else oldLength
    val newSize = text.length - oldLength + newValue.length
    if (newSize < 0) throw OutOfMemoryError()
    val builder = StringBuilder(newSize)
    do {
        builder.append(text, start, occurrence).append(newValue)
        start = occurrence + oldLength
        if (occurrence >= text.length) break
        occurrence = text.indexOf(oldValue, occurrence + step, ignoreCase)
    } while (occurrence > 0)
    return builder.append(text, start, text.length).toString()
}

// Hash map capacity that holds the expected size without resizing
fun mapCapacity(expectedSize: Int): Int {
    // Example: 10 gives (int)(10 / 0.75 + 1) = 14, and 2 gives 3. Negative input is returned
    // unchanged, and values from 2^30 upward map to Int.MAX_VALUE.
    var size = expectedSize
    if (size >= 0) {
        size = if (size < 3) {
            size + 1
        } else if (size < 1073741824) {
            (size / 0.75f + 1.0f).toInt()
        } else {
            Int.MAX_VALUE
        }
    }
    return size
}
