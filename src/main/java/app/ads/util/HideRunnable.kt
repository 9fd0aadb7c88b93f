/*
 * Slides the sheet's view down from 0 to its own height, then hides it, calls onClose and detaches
 * it from the window.
 */
package app.ads.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.View

class HideRunnable(val sheet: BottomSheet) : Runnable {

    override fun run() {
        val animator = ObjectAnimator.ofFloat(sheet.contentView, View.TRANSLATION_Y, 0f, sheet.contentView!!.height.toFloat())
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                sheet.contentView!!.visibility = View.GONE
                if (sheet.listener != null) {
                    sheet.listener!!.onClose()
                }
                // Once the view is removed its window token is null, so a second hide from
                // repeated taps skips removeView.
                if (sheet.contentView!!.windowToken != null) {
                    sheet.windowManager!!.removeView(sheet.contentView)
                }
            }
        })
        animator.start()
    }
}
