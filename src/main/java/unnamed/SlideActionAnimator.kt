/*
 * Drives a SlideActionView's ripple from animator ticks, with the mode picking which property each
 * tick writes.
 */
package unnamed

import android.animation.ValueAnimator
import com.garvezo.mp3.song.music.alarm.view.SlideActionView

// Mode 0 animates the ripple radius, mode 1 the ripple paint alpha.
class SlideActionAnimator(@JvmField val mode: Int, @JvmField val view: Any) : ValueAnimator.AnimatorUpdateListener {
    /**
     * The view is cast on every tick, so it must be a SlideActionView, or a ClassCastException is
     * thrown.
     */
    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (this.mode) {
            0 -> {
                (this.view as SlideActionView).rippleRadius = (animator.animatedValue as Float).toFloat()
                // A zero or negative radius skips the bounds update and redraw for that frame.
                if ((this.view as SlideActionView).rippleRadius > 0.0f) {
                    (this.view as SlideActionView).updateRippleBounds((this.view as SlideActionView).rippleBounds, (this.view as SlideActionView).rippleRadius)
                    (this.view as SlideActionView).invalidate()
                }
            }
            // The animator must produce Int values here, while mode 0 expects Float values.
            1 -> (this.view as SlideActionView).ripplePaint.alpha = (animator.animatedValue as Int).toInt()
            else -> throw NullPointerException()
        }
    }
}
