package com.garvezo.mp3.song.music.alarm.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatCheckBox
import com.garvezo.mp3.song.music.alarm.R

/**
 * One day of an alarm's repeat row: its letter in a circle that is filled while the day is on.
 */
class RepeatDaySwitch(context: Context, attrs: AttributeSet?) : AppCompatCheckBox(context, attrs) {
    init {
        buttonDrawable = null
        gravity = Gravity.CENTER
        setBackgroundResource(R.drawable.bg_repeat_day)
        setTextColor(AppCompatResources.getColorStateList(context, R.color.repeat_day_text))
    }
}
