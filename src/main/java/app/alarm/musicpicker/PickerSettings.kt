/*
 * Keeps the picker's options in the private SharedPreferences file MUSIC_PICKER_SETTING, loaded
 * once and cached in this object. Getters give defaults for unset keys: path and back-press
 * warning shown; extension, Android data and looping off; last search time 0. Writes use apply, so
 * a new value is readable at once while the disk write happens later. SettingsSaveListener and
 * SelectClickListener write keys directly through getPreferences, so their key strings must match
 * these.
 */
package app.alarm.musicpicker

import android.content.Context
import android.content.SharedPreferences

object PickerSettings {
    private var preferences: SharedPreferences? = null

    @JvmStatic
    fun getLastSearchTime(context: Context): Long {
        return getPreferences(context)!!.getLong("LAST_SEARCH_TIME",
                0)
    }

    @JvmStatic
    fun getLastSelectedUri(context: Context): String? {
        return getPreferences(context)!!.getString("LAST_SELECTED_URI", "")
    }

    @JvmStatic
    fun isIncludeAndroidData(context: Context): Boolean {
        val preferences = getPreferences(context)
        return preferences!!.getBoolean("PICKER_INCLUDE_ANDROID_DATA", false)
    }

    @JvmStatic
    fun isLoopPreview(context: Context): Boolean {
        return getPreferences(context)!!.getBoolean("PICKER_LOOP_MUSIC_PREVIEW", false)
    }

    @JvmStatic
    fun isShowExtension(context: Context): Boolean {
        return getPreferences(context)!!.getBoolean("PICKER_SHOW_EXTENSION", false)
    }

    @JvmStatic
    fun isShowPath(context: Context): Boolean {
        return getPreferences(context)!!.getBoolean("PICKER_SHOW_PATH", true)
    }

    @JvmStatic
    fun isShowBackPressedWarning(context: Context): Boolean {
        return getPreferences(context)!!.getBoolean("PICKER_SHOW_BACK_PRESSED_WARNING", true)
    }

    @JvmStatic
    fun setLastSearchTime(context: Context, lastSearchTime: Long) {
        getPreferences(context)!!.edit().putLong("LAST_SEARCH_TIME", lastSearchTime).apply()
    }

    @JvmStatic
    fun setShowBackPressedWarning(context: Context, show: Boolean) {
        getPreferences(context)!!.edit().putBoolean("PICKER_SHOW_BACK_PRESSED_WARNING", show).apply()
    }

    /**
     * The null check repeats inside the lock so a thread that waited does not load the file again;
     * after the first load, the context passed in is not used.
     */
    fun getPreferences(context: Context): SharedPreferences? {
        if (preferences == null) {
            synchronized(PickerSettings::class.java) {
                if (preferences == null) {
                    preferences = context.getSharedPreferences("MUSIC_PICKER_SETTING", Context.MODE_PRIVATE)
                }
            }
        }

        return preferences
    }

    /**
     * Called by SettingsSaveListener once every setting from the dialog has been written.
     */
    interface SettingsListener {

        fun onSettingsChanged()
    }
}
