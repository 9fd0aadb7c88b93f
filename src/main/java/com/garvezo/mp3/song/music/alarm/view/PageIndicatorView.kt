/*
 * Draws one faint dot per ViewPager page, spaced 16dp apart, plus a solid pill that slides between
 * dots as the pager scrolls. setViewPager registers the view as a page-change listener and reads
 * the page count. Each scroll callback stores the page and offset and redraws. onMeasure and
 * onDraw read this state through DrawState.
 */
package com.garvezo.mp3.song.music.alarm.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager
import app.ads.util.dpToPx

class PageIndicatorView(context: Context?, attrs: AttributeSet?): View(context, attrs),
    ViewPager.OnPageChangeListener {

    private var drawState: DrawState
    private var currentPage: Int = 0
    private var positionOffset: Float = 0F
    private var pageCount: Int = 0


    /**
     * Holds the two paints and a back-reference to the owning view, and onDraw and onMeasure read
     * through it.
     */
    class DrawState {
        lateinit var view: PageIndicatorView
        lateinit var activePaint: Paint
        lateinit var inactivePaint: Paint
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        currentPage = position
        this.positionOffset = positionOffset
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val state = drawState!!
        val view = state.view
        val centerY = view.height / 2f

        for (i in 0 until view.pageCount) {
            // Dot i is centred at 4 + 16i dp, so dot 2 sits at 36dp with a radius of 4dp.
            val centerX = dpToPx(4f) + dpToPx((i * 16).toFloat())
            canvas.drawCircle(centerX.toFloat(), centerY, dpToPx(4f).toFloat(), state.inactivePaint)
        }

        // The active indicator stretches from the current dot toward the next one while scrolling
        val activeCircleStart = dpToPx(4F + view.currentPage * 16F)
        // With offset 0.25 the start stays put and the end reaches 8dp to the right. With offset
        // 0.75 the start moves (0.75 - 0.5) * 32 = 8dp right while the end sits on the next dot.
        // So the pill first grows, then shrinks toward the next page.
        val activeStart = if (view.positionOffset > 0.5f) {
            activeCircleStart + dpToPx((view.positionOffset - 0.5f) * 16 * 2)
        } else {
            activeCircleStart
        }

        val activeCircleEnd = dpToPx(4F + view.currentPage * 16)
        val activeEnd = activeCircleEnd + if (view.positionOffset < 0.5f) {
            dpToPx(16 * view.positionOffset * 2)
        } else {
           dpToPx(16f)
        }

        // The end circles use a fixed 4dp centre, which matches centerY only while the view keeps
        // its 8dp measured height.
        canvas.drawCircle(activeStart.toFloat(), dpToPx(4f).toFloat(), dpToPx(4f).toFloat(), state.activePaint)
        canvas.drawCircle(activeEnd.toFloat(), dpToPx(4f).toFloat(), dpToPx(4f).toFloat(), state.activePaint)
        canvas.drawRect(activeStart.toFloat(), 0f, activeEnd.toFloat(), dpToPx(8f).toFloat(), state.activePaint)

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val state = drawState!!
        val view = state.view
        // Ignores the measure specs: three pages give 8 * 5 = 40dp of width, ending at the last
        // dot's right edge, and the height is 8dp.
        setMeasuredDimension(dpToPx((8 * (view.pageCount * 2 - 1)).toFloat()), dpToPx(8f))
    }

    fun setViewPager(viewPager: ViewPager) {
        viewPager.addOnPageChangeListener(this)
        val adapter = viewPager.adapter
        // The adapter must be set before this call, and its count is read only once here.
        pageCount = adapter!!.count
        invalidate()
    }

    override fun onPageSelected(position: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}

    init {
        val state = DrawState()
        drawState = state
        state.view = this
        state.activePaint = Paint()
        state.inactivePaint = Paint()
        state.activePaint.setFlags(Paint.ANTI_ALIAS_FLAG)
        state!!.inactivePaint.setFlags(Paint.ANTI_ALIAS_FLAG)
        // Both paints are black; the inactive dots are a light shade of it, so the active page stands out.
        state.inactivePaint.alpha = 70

        // Until setViewPager runs, two dots are measured and drawn.
        pageCount = 2
    }
}
