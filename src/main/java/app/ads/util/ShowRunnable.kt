/*
 * Slides the attached view up from its own height to 0, makes it visible as the animation begins
 * and calls onOpen when it ends.
 */
package app.ads.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.View

class ShowRunnable(val sheet: BottomSheet) : Runnable {

    override fun run() {
        // AttachRunnable must have run first, and with a height of 0 the slide has no distance to
        // travel.
        val animator = ObjectAnimator.ofFloat(sheet.contentView, View.TRANSLATION_Y, sheet.contentView!!.height.toFloat(), 0f)
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                sheet.contentView!!.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                if (sheet.listener != null) {
                    sheet.listener!!.onOpen()
                }

            }
        })
        animator.start()
    }
}
