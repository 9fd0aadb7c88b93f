package com.garvezo.mp3.song.music.alarm.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import unnamed.SlideActionAnimator

/**
 * A handle in the middle that the user drags to the left or right end; letting it go there calls
 * the listener. Touching it starts a ripple around it.
 */
class SlideActionView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    interface SlideActionListener {
        fun onSlideLeft()
        fun onSlideRight()
    }

    var listener: SlideActionListener? = null
    var rippleRadius = 0f
    val rippleBounds = RectF()
    val ripplePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val handlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val handleRadius = 28 * resources.displayMetrics.density
    /**
     * The handle's centre while it is dragged, -1 while it rests in the middle.
     */
    private var handleX = -1f

    init {
        ripplePaint.color = Color.WHITE
        handlePaint.color = Color.WHITE
    }

    private fun handleCenter() = if (handleX < 0) width / 2f else handleX

    fun updateRippleBounds(bounds: RectF, radius: Float) {
        val x = handleCenter()
        val y = height / 2f
        bounds.set(x - radius, y - radius, x + radius, y + radius)
    }

    override fun onDraw(canvas: Canvas) {
        val y = height / 2f
        if (rippleRadius > 0) canvas.drawOval(rippleBounds, ripplePaint)
        handlePaint.alpha = 80
        canvas.drawCircle(handleRadius, y, handleRadius, handlePaint)
        canvas.drawCircle(width - handleRadius, y, handleRadius, handlePaint)
        handlePaint.alpha = 255
        canvas.drawCircle(handleCenter(), y, handleRadius, handlePaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Only a touch on the handle starts a slide.
                if (Math.abs(event.x - width / 2f) > handleRadius) return false
                val radiusAnimator = ValueAnimator.ofFloat(handleRadius, width / 2f)
                radiusAnimator.addUpdateListener(SlideActionAnimator(0, this))
                val alphaAnimator = ValueAnimator.ofInt(120, 0)
                alphaAnimator.addUpdateListener(SlideActionAnimator(1, this))
                radiusAnimator.setDuration(1000).start()
                alphaAnimator.setDuration(1000).start()
            }
            MotionEvent.ACTION_MOVE -> {
                handleX = Math.min(Math.max(event.x, handleRadius), width - handleRadius)
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (handleX >= 0 && handleX <= handleRadius * 2) listener?.onSlideLeft()
                else if (handleX >= width - handleRadius * 2) listener?.onSlideRight()
                handleX = -1f
                invalidate()
            }
        }
        return true
    }
}
