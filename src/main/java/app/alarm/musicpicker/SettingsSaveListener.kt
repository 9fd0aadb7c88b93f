/*
 * When the dialog button it is set on is clicked, saves the five checkboxes into PickerSettings,
 * then calls listener so the screen can redraw with them.
 */
package app.alarm.musicpicker

import android.app.Activity
import android.content.DialogInterface
import android.widget.CheckBox

class SettingsSaveListener(private val activity: Activity, private val showExtensionBox: CheckBox, private val showPathBox: CheckBox, private val includeAndroidDataBox: CheckBox, private val loopPreviewBox: CheckBox, private val showBackWarningBox: CheckBox, private val listener: PickerSettings.SettingsListener?) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // Each key gets its own edit and apply, and the key strings are the ones PickerSettings
        // reads.
        PickerSettings.getPreferences(activity)!!.edit().putBoolean("PICKER_SHOW_EXTENSION",
                showExtensionBox.isChecked).apply()
        PickerSettings.getPreferences(activity)!!.edit().putBoolean("PICKER_SHOW_PATH",
                showPathBox.isChecked).apply()
        PickerSettings.getPreferences(activity)!!.edit().putBoolean("PICKER_INCLUDE_ANDROID_DATA",
                includeAndroidDataBox.isChecked).apply()
        PickerSettings.getPreferences(activity)!!.edit().putBoolean("PICKER_LOOP_MUSIC_PREVIEW",
                loopPreviewBox.isChecked).apply()
        PickerSettings.setShowBackPressedWarning(activity, showBackWarningBox.isChecked)

        // apply updates memory before returning, so getters already see the new values when
        // onSettingsChanged runs.
        if (listener != null) {
            listener.onSettingsChanged()
        }
    }
}
