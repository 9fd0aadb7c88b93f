/*
 * Remembers the system-window insets it last received and applies them again each time a child is
 * added, so children added later get the same fitting.
 */
package com.garvezo.mp3.song.music.alarm.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

class FragmentLayout : FrameLayout {


    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet, 0)

    private val insetsCopy = Rect()
    private val lastInsets = Rect()

    // Re-applies the last received insets so newly added children get them too
    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        super.addView(child, index, params)

        // A copy is passed because fitSystemWindows may change the rectangle, and changing it
        // directly would alter lastInsets.
        insetsCopy.set(lastInsets)

        super.fitSystemWindows(insetsCopy)
    }

    override fun fitSystemWindows(insets: Rect): Boolean {
        lastInsets.set(insets)
        super.fitSystemWindows(insets)
        // Returning false marks the insets as not consumed.
        return false
    }
}
