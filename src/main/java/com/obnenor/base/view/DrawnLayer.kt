/*
 * FrameLayout that intercepts every hover event, so its children never receive hover input.
 */
package com.obnenor.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

class DrawnLayer : FrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onInterceptHoverEvent(event: MotionEvent): Boolean = true
}
