/*
 * Turns touches on a RecyclerView into per-item single tap, confirmed single tap, double tap and
 * long press callbacks. onInterceptTouchEvent feeds events to a GestureDetector. Its nested
 * GestureListener finds the child under each gesture and reports it, with its adapter position, to
 * the supplied OnItemClickListener. A null listener switches all of this off.
 */
package com.obnenor.unicorn.listener

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class RecyclerItemClickListener(
    context: Context,
    recyclerView: RecyclerView,
    private val mListener: OnItemClickListener?
) : RecyclerView.OnItemTouchListener {

    private val mGestureDetector: GestureDetector

    interface OnItemClickListener {
        fun onItemSingleTapUp(view: View?, position: Int)
        fun onItemDoubleTap(view: View?, position: Int)
        fun onItemSingleTapConfirmed(view: View?, position: Int)
        fun onItemLongPress(view: View?, position: Int)
    }

    init {
        mGestureDetector = GestureDetector(context, GestureListener(recyclerView, this))
    }

    /**
     * Short-circuit order matters: the detector only sees events that land on a child while a
     * listener is set, so touches between items never reach it.
     */
    override fun onInterceptTouchEvent(view: RecyclerView, e: MotionEvent): Boolean {
        return view.findChildViewUnder(e.x, e.y) != null && mListener != null
                && mGestureDetector.onTouchEvent(e)
    }

    /**
     * Left empty because item gestures are reported from the intercept path.
     */
    override fun onTouchEvent(view: RecyclerView, motionEvent: MotionEvent) {}

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

    /**
     * SimpleOnGestureListener also implements OnDoubleTapListener, so the detector reports double
     * taps here too. A tap fires onSingleTapUp at once, and onSingleTapConfirmed only if no second
     * tap follows in time.
     */
    private class GestureListener(private val recyclerView: RecyclerView, private val listener: RecyclerItemClickListener) : GestureDetector.SimpleOnGestureListener() {

        override fun onDoubleTap(e: MotionEvent): Boolean {
            val view = recyclerView.findChildViewUnder(e.x, e.y)
            if (view != null && listener.mListener != null) {
                // The position can be RecyclerView.NO_POSITION when the view has no adapter
                // position.
                listener.mListener.onItemDoubleTap(view, recyclerView.getChildAdapterPosition(view))
            }
            return false
        }

        override fun onLongPress(e: MotionEvent) {
            val view = recyclerView.findChildViewUnder(e.x, e.y)
            if (view != null && listener.mListener != null) {
                listener.mListener.onItemLongPress(view, recyclerView.getChildAdapterPosition(view))
            }
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            val view = recyclerView.findChildViewUnder(e.x, e.y)
            if (view != null && listener.mListener != null) {
                listener.mListener.onItemSingleTapConfirmed(view, recyclerView.getChildAdapterPosition(view))
            }
            return false
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            val view = recyclerView.findChildViewUnder(e.x, e.y)
            if (view != null && listener.mListener != null) {
                listener.mListener.onItemSingleTapUp(view, recyclerView.getChildAdapterPosition(view))
            }
            return false
        }
    }
}
