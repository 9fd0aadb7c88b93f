package app.ads.banner

import android.content.DialogInterface
import g.b.c.i_2

/**
 * Dismisses the dialog passed to the constructor, not the DialogInterface that onClick receives.
 */
class DismissDialogListener(private val dialog: i_2): DialogInterface.OnClickListener {
    override fun onClick(p0: DialogInterface?, p1: Int) {
        dialog.dismiss()
    }
}
