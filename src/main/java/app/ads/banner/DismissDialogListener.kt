/*
 * Click listener that dismisses the stored AlertDialog, ignoring which dialog and button sent the
 * click.
 */
package app.ads.banner

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

class DismissDialogListener(private val dialog: AlertDialog): DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface?, which: Int) {
        dialog.dismiss()
    }
}
