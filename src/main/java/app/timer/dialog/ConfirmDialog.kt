/*
 * A yes/no dialog built on a shared alert layout. The caller sets message and listener before
 * showing it, and onCreate hides the title and wires the buttons. Any click dismisses the dialog
 * and reports whether OK was pressed.
 */
package app.timer.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import app.ads.util.makeGone
import com.garvezo.mp3.song.music.alarm.R

class ConfirmDialog(context: Context?) : AppCompatDialog(context, 0), View.OnClickListener {
    @JvmField
    var message: String? = null
    @JvmField
    var listener: Listener? = null

    override fun onClick(v: View) {
        dismiss()
        // The result is true only when the clicked view has the ok id, so cancel gives false.
        listener?.onResult(this, v.id == R.id.ok)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_alert)
        val title = findViewById<TextView>(R.id.title)
        val body = findViewById<TextView>(R.id.body)
        val ok = findViewById<TextView>(R.id.ok)
        val cancel = findViewById<TextView>(R.id.cancel)
        title!!.makeGone()
        body!!.text = message
        ok!!.setOnClickListener(this)
        // With no listener, cancel is hidden and OK is the only button.
        if (listener != null) cancel!!.setOnClickListener(this) else cancel!!.visibility = View.GONE
    }

    interface Listener {
        fun onResult(dialog: ConfirmDialog?, result: Boolean)
    }
}
