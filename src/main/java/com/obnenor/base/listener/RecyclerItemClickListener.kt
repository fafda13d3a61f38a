/*
 * Turns touches on RecyclerView rows into click, confirmed-click, double-tap and long-press
 * callbacks, each carrying the touched row view and its adapter position. onInterceptTouchEvent
 * feeds every event that lands over a child to a GestureDetector. The detector's listener then
 * finds the row under the touch again and reports it.
 */
package com.obnenor.base.listener

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class RecyclerItemClickListener(
    context: Context,
    recyclerView: RecyclerView,
    private val mListener: OnItemGestureListener?
) : RecyclerView.OnItemTouchListener {

    private val mGestureDetector: GestureDetector =
        GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            // Fires on every tap, before the detector knows whether a second tap follows;
            // onSingleTapConfirmed fires only after a double tap is ruled out, so one tap can
            // trigger both callbacks.
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                val childView: View? = recyclerView.findChildViewUnder(e.x, e.y)
                if (childView != null && mListener != null) {
                    // The position can be RecyclerView.NO_POSITION if the view is being removed or
                    // is not yet bound.
                    mListener.onItemClick(childView, recyclerView.getChildAdapterPosition(childView))
                }
                return false
            }

            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                val childView: View? = recyclerView.findChildViewUnder(e.x, e.y)
                if (childView != null && mListener != null) {
                    mListener.onItemConfirmedClick(childView, recyclerView.getChildAdapterPosition(childView))
                }
                return false
            }

            override fun onDoubleTap(e: MotionEvent): Boolean {
                val childView: View? = recyclerView.findChildViewUnder(e.x, e.y)
                if (childView != null && mListener != null) {
                    mListener.onItemDoubleClick(childView, recyclerView.getChildAdapterPosition(childView))
                }
                return false
            }

            override fun onLongPress(e: MotionEvent) {
                val childView: View? = recyclerView.findChildViewUnder(e.x, e.y)
                if (childView != null && mListener != null) {
                    mListener.onItemLongClick(childView, recyclerView.getChildAdapterPosition(childView))
                }
            }
        })

    override fun onInterceptTouchEvent(view: RecyclerView, e: MotionEvent): Boolean {
        // Touches outside any child, or with no listener set, are never intercepted; all other
        // events go to the detector, and the listener intercepts only when the detector reports
        // the event handled.
        return (view.findChildViewUnder(e.x, e.y) != null
                && mListener != null
                && mGestureDetector.onTouchEvent(e))
    }

    /**
     * Left empty because events reach the detector only through onInterceptTouchEvent.
     */
    override fun onTouchEvent(view: RecyclerView, motionEvent: MotionEvent) {}

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

    interface OnItemGestureListener {
        fun onItemClick(view: View, position: Int)

        fun onItemDoubleClick(view: View, position: Int)

        fun onItemLongClick(view: View, position: Int)

        fun onItemConfirmedClick(view: View, position: Int)
    }
}
