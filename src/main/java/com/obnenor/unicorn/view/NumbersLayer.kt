/*
 * Turns single-finger touches on a grid of 25-pixel cells into PixelClickEvent values pushed
 * through a PublishSubject, which callers get and subscribe to. setPixels must be called first,
 * because touches are ignored while no PixelGrid is attached. A press held past 180 ms becomes a
 * drag that emits an event for each new cell it enters. The release emits a final event when the
 * finger was dragging or was lifted on the same Pixel it pressed. Detaching clears the grid,
 * completes the subject and recycles a bitmap background.
 */
package com.obnenor.unicorn.view

import android.content.Context
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.obnenor.unicorn.data.PixelClickEvent
import game.pixels.Pixel
import game.pixels.PixelGrid
import io.reactivex.subjects.PublishSubject

class NumbersLayer : FrameLayout {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var pixelSet: PixelGrid? = null
    private val clickSubject = PublishSubject.create<PixelClickEvent>()

    private var downTime: Long = 0
    private var pressedPixel: Pixel? = null

    /**
     * The last cell reported during a drag. It starts at (-1, -1) so that the first real cell
     * counts as new, and it becomes null after a cancel or after a release on that cell.
     */
    private var lastCell: Point? = Point(-1, -1)

    private var isHolding = false

    fun getClickPublishSubject(): PublishSubject<PixelClickEvent> {
        return clickSubject
    }

    /**
     * Maps view coordinates to a cell by flooring each coordinate divided by the cell size, so x =
     * 60 gives floor(2.4) = 2. It needs pixelSet to be set, which onTouchEvent checks before
     * calling it.
     */
    private fun pixelAt(x: Float, y: Float): Pixel? {
        val cellSize = 25f

        val cellX = Math.floor((x / cellSize).toDouble()).toInt()
        val cellY = Math.floor((y / cellSize).toDouble()).toInt()

        return pixelSet!!.getPixel(cellX, cellY)
    }

    /**
     *
     * @param type
     * 0 - moved onto a new cell while holding
     * 1 - released on a cell other than the last one
     * 2 - released on the last cell
     */
    private fun onCellClick(cell: Point, type: Int) {
        // type is used as an ordinal into PixelClickEvent.Type, so it must stay inside the enum's
        // range and match its declaration order.
        clickSubject.onNext(PixelClickEvent(cell, PixelClickEvent.Type.values()[type]))
    }

    fun hasBackground(): Boolean {
        return background != null
    }

    override fun onDetachedFromWindow() {
        pixelSet = null
        // A completed subject emits nothing more, so clicks stop for good once this view detaches.
        clickSubject.onComplete()

        val bg = background
        if (bg != null) {
            if (bg is BitmapDrawable) {
                // The background is cleared before its bitmap is recycled, so the view no longer
                // holds a recycled bitmap.
                background = null
                val bmp = bg.bitmap
                if (bmp != null && !bmp.isRecycled) {
                    bmp.recycle()
                }
            }
        }

        super.onDetachedFromWindow()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning true even while ignoring an event keeps the rest of the gesture coming to this
        // view.
        if (pixelSet == null) return true
        if (event.pointerCount != 1) return true

        val cellSize = 25f

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                isHolding = false
                downTime = System.currentTimeMillis()
                pressedPixel = pixelAt(event.x, event.y)
            }
            MotionEvent.ACTION_MOVE -> {
                val holTime = System.currentTimeMillis() - downTime
                val max = 180L
                if (holTime > max) {
                    isHolding = true

                    val cellX = Math.floor((event.x / cellSize).toDouble()).toInt()
                    val cellY = Math.floor((event.y / cellSize).toDouble()).toInt()
                    val cell = Point(cellX, cellY)
                    // Point compares by coordinates, so moving inside one cell emits nothing.
                    if (cell != lastCell) {
                        onCellClick(cell, 0)
                        lastCell = cell
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                downTime = 0
                val released = pixelAt(event.x, event.y)

                val cellX = Math.floor((event.x / cellSize).toDouble()).toInt()
                val cellY = Math.floor((event.y / cellSize).toDouble()).toInt()
                val cell = Point(cellX, cellY)
                // A quick tap counts only when the press and the release land on equal Pixel
                // values, and a null pressedPixel never matches.
                if (isHolding || (pressedPixel != null && pressedPixel == released)) {
                    onCellClick(cell, if (lastCell != cell) 1 else 2)

                    // Clearing lastCell after a release on it lets the next gesture report that
                    // same cell as new.
                    if (lastCell == cell) {
                        lastCell = null
                    }
                }
                isHolding = false
            }
            // Press state and lastCell are reset.
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> {
                downTime = 0
                isHolding = false
                pressedPixel = null
                lastCell = null
            }
            else -> {
            }
        }

        return true
    }

    fun setPixels(pixelSet: PixelGrid) {
        this.pixelSet = pixelSet
    }
}
