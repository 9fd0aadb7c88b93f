/*
 * Groups the alarm date callback and a bottom-sheet time picker. A caller sets the picker's fields
 * and then calls show, which registers the picker as the sheet's listener and posts the attach
 * step. onLoaded receives the sheet's content view, styles it and fills three wheels from date. OK
 * turns the wheel positions into a date, hands it to dateListener and posts the hide step.
 */
package app.ads.util

import android.content.Context
import android.text.format.DateUtils
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import com.garvezo.mp3.song.music.alarm.R
import java.text.DateFormat
import java.util.Calendar
import java.util.Date

object ListenerHost {

    interface AlarmDateListener {
        fun onDateSelected(date: Date)
    }

    /**
     * Time picker sliding up in a BottomSheet: wheels for the days ahead, hours and minutes
     * (minutes in steps of minuteStep); OK hands the picked date to dateListener.
     */
    class TimePickerSheet(val context: Context) : BottomSheet.Listener {
        var date = Date()
        var showHours = true
        var showMinutes = true
        var minuteStep = 1
        var showDays = false
        var title: String? = null
        var textColor = 0
        var mainColor = 0
        var backgroundColor = 0
        var dateListener: AlarmDateListener? = null
        val sheet = BottomSheet(context, R.layout.sheet_time_picker)

        /**
         * The listener is set before the attach is posted so that onLoaded reaches this picker.
         * Every field is read only inside onLoaded, so all of them must be set before the sheet
         * loads.
         */
        fun show() {
            sheet.listener = this
            sheet.handler.post(AttachRunnable(sheet))
        }

        override fun onLoaded(contentView: View) {
            val calendar = Calendar.getInstance()
            calendar.time = date
            contentView.findViewById<View>(R.id.sheet_panel).setBackgroundColor(backgroundColor)
            contentView.findViewById<View>(R.id.sheet_header).setBackgroundColor(mainColor)
            val titleText = contentView.findViewById<TextView>(R.id.sheet_title)
            titleText.text = title
            titleText.setTextColor(textColor)
            val ok = contentView.findViewById<TextView>(R.id.sheet_ok)
            ok.setTextColor(textColor)
            val dayFormat = DateFormat.getDateInstance(DateFormat.MEDIUM)
            // Index n is date plus n days, and the wheel starts at 0, the same day. If date falls
            // on a Monday, index 2 shows Wednesday, and OK adds 2 days.
            val days = wheel(contentView, R.id.picker_days, showDays, Array(7) {
                dayFormat.format(Date(date.time + it * DateUtils.DAY_IN_MILLIS))
            }, 0)
            val hours = wheel(contentView, R.id.picker_hours, showHours, Array(24) { "%02d".format(it) },
                calendar.get(Calendar.HOUR_OF_DAY))
            // minuteStep must be above 0. With a step of 5 there are 12 entries, "00" to "55". A
            // current minute of 37 gives index 7, shown as "35", so the minute is rounded down.
            val minutes = wheel(contentView, R.id.picker_minutes, showMinutes, Array(60 / minuteStep) { "%02d".format(it * minuteStep) },
                calendar.get(Calendar.MINUTE) / minuteStep)
            ok.setOnClickListener {
                // The hour and minute are set, but the seconds and milliseconds stay those of
                // date.
                calendar.add(Calendar.DAY_OF_YEAR, days.value)
                calendar.set(Calendar.HOUR_OF_DAY, hours.value)
                calendar.set(Calendar.MINUTE, minutes.value * minuteStep)
                dateListener?.onDateSelected(calendar.time)
                sheet.handler.post(HideRunnable(sheet))
            }
            // Posted on the view, so the slide starts once the sheet is laid out and has its height.
            contentView.post(ShowRunnable(sheet))
        }

        private fun wheel(contentView: View, id: Int, shown: Boolean, values: Array<String>, value: Int): NumberPicker {
            val wheel = contentView.findViewById<NumberPicker>(id)
            // A hidden wheel still keeps its value and is still read on OK. With showDays false,
            // days.value stays 0 and no day is added.
            wheel.visibility = if (shown) View.VISIBLE else View.GONE
            // minValue keeps its default of 0, so the range has exactly values.size entries when
            // displayedValues is assigned.
            wheel.maxValue = values.size - 1
            wheel.displayedValues = values
            wheel.value = value
            return wheel
        }

        override fun onOpen() {}

        override fun onClose() {}
    }
}
