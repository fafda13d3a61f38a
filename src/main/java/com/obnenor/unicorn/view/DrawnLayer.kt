/*
 * Frame layout that always intercepts hover events, so they reach this layout's own hover handling
 * instead of its children.
 */
package com.obnenor.unicorn.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

class DrawnLayer : FrameLayout {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onInterceptHoverEvent(event: MotionEvent): Boolean {
        return true
    }
}
