/*
 * Builds the sheet's on-screen window: it inflates the layout, adds it through the WindowManager
 * as a full-screen translucent panel over the activity, and wires background taps to a delayed
 * HideRunnable. It runs only when the sheet's context is an Activity, and it leaves the view for
 * ShowRunnable to reveal.
 */
package app.ads.util

import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import com.garvezo.mp3.song.music.alarm.R

class AttachRunnable(val sheet: BottomSheet) : Runnable {

    override fun run() {
        // For any other context nothing happens, so windowManager and contentView stay null and
        // later Show or Hide runs would fail on their non-null assertions.
        if (sheet.context is Activity) {
            sheet.windowManager = sheet.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            sheet.contentView =
                LayoutInflater.from(sheet.context).inflate(sheet.layoutRes, null, true)
            // ShowRunnable sets the view VISIBLE when its slide-in animation starts.
            sheet.contentView!!.makeInvisible()
            // Full-screen panel window attached over the activity
            var params = WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
            )
            // A new LayoutParams starts with softInputMode 0, so this branch runs and copies the
            // params with the forward-navigation flag added.
            if (params.softInputMode and WindowManager.LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION == 0) {
                val old: WindowManager.LayoutParams = params
                params = WindowManager.LayoutParams()
                params.copyFrom(old)
                params.softInputMode =
                    params.softInputMode or WindowManager.LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION
            }
            sheet.windowManager!!.addView(sheet.contentView, params)
            sheet.contentView!!.findViewById<View>(R.id.bottom_sheet_background)
                .setOnClickListener {
                    // Each tap posts its own hide 201 ms later on the main-thread handler.
                    sheet.handler.postDelayed(HideRunnable(sheet), 201)
                }

            // The listener gets the view only after it is attached, so it can bind content into
            // the live window.
            if (sheet.listener != null) {
                sheet.listener!!.onLoaded(sheet.contentView!!)
            }
        }
    }
}
