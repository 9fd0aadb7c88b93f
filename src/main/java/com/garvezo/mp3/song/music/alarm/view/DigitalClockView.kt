/*
 * Shows the current date above the current time in a vertical layout of two centred text views,
 * and fills both once during construction. While the view is attached to a window, a background
 * thread wakes every second and posts a refresh of both texts to the main thread. Attaching
 * creates and starts that thread, and detaching interrupts it and drops the reference.
 */
package com.garvezo.mp3.song.music.alarm.view

import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.text.format.DateFormat
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.setPadding
import com.garvezo.mp3.song.music.alarm.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class DigitalClockView(context: Context?, set: AttributeSet?): LinearLayout(context, set) {
    var tvDate: TextView?
    var tvTime: TextView?

    var dateFormat: SimpleDateFormat? = SimpleDateFormat("E, MMM dd", Locale.getDefault())
    /**
     * Stays null until init picks a pattern from the device's 24-hour setting, and the update
     * thread force-unwraps it.
     */
    var timeFormat: SimpleDateFormat? = null

    /**
     * Detach sets this to null, so each attach creates a new thread, because a Thread can be
     * started only once.
     */
    private var updateThread: UpdateThread? = null

    // Refreshes the date and time once a second on the main thread
    inner class UpdateThread : Thread() {
        override fun run() {
            while (true) {
                try {
                    sleep(1000)
                } catch (e: InterruptedException) {
                    // An interrupt from onDetachedFromWindow ends the loop here; an interrupt that
                    // arrives between sleeps is kept as a flag and ends the next sleep at once.
                    return
                }
                // Text views may only be changed on the main thread, so each tick posts the
                // update, and the time is read inside the posted block.
                Handler(Looper.getMainLooper()).post {
                    val cal: Calendar = Calendar.getInstance()
                    val date: Date = cal.time
                    tvDate!!.text = dateFormat!!.format(date)
                    tvTime!!.text = timeFormat!!.format(date)
                }
            }
        }
    }

    init {
        orientation = VERTICAL


        val cal: Calendar = Calendar.getInstance()
        val date: Date = cal.time

        tvDate = TextView(context).apply{
            this.layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
            )
            gravity = Gravity.CENTER
            textAlignment = TEXT_ALIGNMENT_CENTER
            setTextColor(resources.getColor(R.color.black))
            textSize = 30f
            setTypeface(typeface, Typeface.BOLD)
            setShadowLayer(1.3f, 3f, 3f, resources.getColor(R.color.white))
            setPadding(5)
            text = dateFormat!!.format(date)

        }
        addView(tvDate)

        tvTime = TextView(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
            )
            gravity = Gravity.CENTER
            textAlignment = TEXT_ALIGNMENT_CENTER
            setTextColor(resources.getColor(R.color.black))

            // In 24-hour mode 14:05 shows as "14:05" at 50sp; otherwise it shows as "02:05 PM" at
            // 40sp, so the longer text gets the smaller size.
            if(DateFormat.is24HourFormat(context))
            {
                textSize = 50f
                timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
            }
            else
            {
                textSize = 40f
                timeFormat = SimpleDateFormat("hh:mm aa", Locale.getDefault())
            }

            setShadowLayer(1.3f, 3f, 3f, resources.getColor(R.color.white))
            setPadding(5)
            text = timeFormat!!.format(date)

        }
        addView(tvTime)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (updateThread == null) {
            updateThread = UpdateThread()
        }
        updateThread!!.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // An update that was already posted to the main thread can still run once after this.
        updateThread!!.interrupt()
        updateThread = null
    }

}
