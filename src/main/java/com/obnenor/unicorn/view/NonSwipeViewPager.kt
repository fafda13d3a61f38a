/*
 * ViewPager that ignores all touch input, so pages change only through code; a nested scroller can
 * pin page-change animations to 350 ms.
 */
package com.obnenor.unicorn.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller

import androidx.viewpager.widget.ViewPager

import java.lang.reflect.Field

class NonSwipeViewPager : ViewPager {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)


    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return false
    }

    inner class FixedDurationScroller(context: Context) : Scroller(
        context,
        DecelerateInterpolator()
    ) {
        override fun startScroll(
            startX: Int,
            startY: Int,
            dx: Int,
            dy: Int,
            duration: Int
        ) {
            // Whatever duration the pager asks for is replaced by 350 ms.
            super.startScroll(startX, startY, dx, dy, 350)
        }
    }

    private fun setMyScroller() {
        try {
            val viewpager =
                ViewPager::class.java
            // Swaps ViewPager's private mScroller field for the fixed-duration scroller by
            // reflection; if the field is missing or inaccessible, the stack trace is printed and
            // the default scroller stays.
            val scroller: Field = viewpager.getDeclaredField("mScroller")
            scroller.setAccessible(true)
            scroller.set(this, FixedDurationScroller(context)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
