/*
 * Asks the user to confirm a song. On OK it records the song's URI and returns it as the result
 * Intent's data, with the title in the "result" extra and RESULT_OK, then finishes the picker;
 * Cancel only closes the dialog.
 */
package app.alarm.musicpicker

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog

class SelectClickListener internal constructor(private val adapter: MusicAdapter, private val item: MusicData) : View.OnClickListener {

    override fun onClick(v: View) {
        var builder = AlertDialog.Builder(adapter.activity)
        builder.setTitle("Confirm selection")
        builder.setMessage("Select " + item.title + "?")
        builder.setPositiveButton("OK") { dialog, which ->
            val activity = adapter.activity
            val selectedItem: MusicData? = item
            val result = Intent()
            if (selectedItem != null) {
                // MusicAdapter outlines this saved URI as the last choice the next time the list
                // is drawn.
                PickerSettings.getPreferences(activity)!!.edit().putString("LAST_SELECTED_URI", selectedItem.uri).apply()
                result.data = selectedItem.uriParsed
                result.putExtra("result", selectedItem.title)
                activity.setResult(Activity.RESULT_OK, result)
            } else {
                activity.setResult(Activity.RESULT_CANCELED, result)
            }
            activity.finish()
        }
        builder.setNegativeButton("Cancel", null)
        builder.show()
    }
}
