/*
 * Draws a light grey track across the full width and a dark grey fill that covers currentProgress
 * times the width. It eases currentProgress toward targetProgress by redrawing itself until the
 * two meet.
 */
package com.garvezo.mp3.song.music.alarm.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class ProgressLineView(context: Context, attrs: AttributeSet?): View(context, attrs) {

    private var currentProgress = 0F
    /**
     * A fraction of the width, 0 for empty and 1 for full; setting it does not redraw, so the
     * easing starts on the next draw.
     */
    var targetProgress = 0F

    private var trackPaint: Paint
    private var progressPaint: Paint

    init {
        trackPaint = Paint()
        trackPaint.style = Paint.Style.FILL
        trackPaint.color = Color.LTGRAY
        progressPaint = Paint()
        progressPaint.style = Paint.Style.FILL
        progressPaint.color = Color.DKGRAY
    }

    override fun onDraw(canvas: Canvas) {
        // Going from 0 toward 1, the fill covers 0.2, then 0.36, then 0.488 of the width over
        // three frames.
        if (currentProgress != targetProgress) {

            // Move a fifth of the remaining distance toward the target each frame
            currentProgress = ( 4 * currentProgress + targetProgress) / 5
        }
        canvas.drawRect(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat(), trackPaint)
        canvas.drawRect(0f, 0f, canvas.width * currentProgress, canvas.height.toFloat(), progressPaint)

        if ((currentProgress - targetProgress) * canvas.width != 0.0F) {
            postInvalidate()
        }
    }

}
