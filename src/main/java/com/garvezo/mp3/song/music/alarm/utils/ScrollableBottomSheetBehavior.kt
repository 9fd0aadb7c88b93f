/*
 * Keeps the material bottom sheet's default touch handling but reports every touch event as
 * unconsumed, so the coordinator layout can still pass it on.
 */
package com.garvezo.mp3.song.music.alarm.utils

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

class ScrollableBottomSheetBehavior<V : View> : BottomSheetBehavior<V> {
    constructor() : super()
    /**
     * The context is force-unwrapped, so creating the behavior with a null context throws.
     */
    constructor(context: Context?, set: AttributeSet?) : super(context!!, set)

    // Lets the default handling run but always reports the event as not consumed
    override fun onTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        super.onTouchEvent(parent, child, event)
        return false
    }
}
