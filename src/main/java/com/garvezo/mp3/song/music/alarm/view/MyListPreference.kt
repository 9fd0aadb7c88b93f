/*
 * Recolors a list preference's row on each bind: the title gets the primary night text color and
 * the summary gets the secondary night color. On Lollipop or later the row view is also passed to
 * addRippleEffect.
 */
package com.garvezo.mp3.song.music.alarm.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.ListPreference
import androidx.preference.PreferenceViewHolder
import app.ads.util.addRippleEffect
import app.ads.util.isAtLeastLollipop
import com.garvezo.mp3.song.music.alarm.R

class MyListPreference : ListPreference {

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val context = this.context
        // Rows are recycled, so the colors are set again on every bind; the cast throws if the row
        // has no TextView with this id.
        val title = holder.findViewById(android.R.id.title) as TextView

        (title).setTextColor(context.resources.getColor(R.color.textColorPrimaryNight))

        val summary = holder.findViewById(android.R.id.summary) as TextView

        (summary).setTextColor(context.resources.getColor(R.color.textColorSecondaryNight))

        if (isAtLeastLollipop()) {
            holder.itemView.addRippleEffect()
        }
    }
}
