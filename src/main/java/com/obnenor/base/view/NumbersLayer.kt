/*
 * Turns single-finger touches over a PixelGrid into positions on 25-pixel cells and publishes them
 * as TypedPosition values on clickPublishSubject. Holding longer than 180 ms and then moving emits
 * mode 0 once per new cell. Lifting after a drag, or on the same pixel that was pressed, emits
 * mode 1, or mode 2 if that cell was the last one reached by the drag. setPixels must be called
 * first, or touches are ignored. Detaching completes the subject and recycles a bitmap background.
 */
package com.obnenor.base.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

import game.pixels.Pixel
import game.pixels.PixelGrid
import game.pixels.TypedPosition

import io.reactivex.subjects.PublishSubject

import kotlin.math.floor

class NumbersLayer : FrameLayout {
    val clickPublishSubject: PublishSubject<TypedPosition> = PublishSubject.create<TypedPosition>()
    private var pixelSet: PixelGrid? = null
    private var downTime = 0L
    private var downCell: Pixel? = null
    private var dragging = false
    /**
     * Last cell emitted during a drag; on lift it decides between modes 1 and 2.
     */
    private var lastPoint: Point? = Point(-1, -1)

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setPixels(pixelSet: PixelGrid) {
        this.pixelSet = pixelSet
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Every event is consumed, even ignored ones, so touches never reach views underneath.
        if (pixelSet == null || event.pointerCount != 1) return true

        when (event.action) {
            MotionEvent.ACTION_UP -> {
                downTime = 0
                val cell = getCellFor(event.x, event.y)

                val size = 25f
                val point = Point(floor(event.x / size).toInt(), floor(event.y / size).toInt())

                // A plain tap counts only if down and up land on equal non-null pixels; a null
                // pixel at down never emits.
                if (dragging || (downCell != null && downCell == cell)) {
                    emitClick(point, if (lastPoint != point) 1
                            else 2)
                    // Dropping lastPoint makes a later lift in the same cell give mode 1 again.
                    // Example: a drag ends at (3,4) with mode 0, then lifting there emits mode 2.
                    if (lastPoint == point) {
                        lastPoint = null
                    }
                }

                dragging = false
            }
            MotionEvent.ACTION_DOWN -> {
                dragging = false
                downTime = System.currentTimeMillis()
                downCell = getCellFor(event.x, event.y)
            }
            MotionEvent.ACTION_MOVE -> {
                // Example: down at 0 ms, a move at 100 ms emits nothing, a move at 200 ms at (60,
                // 30) emits cell (2, 1).
                if (System.currentTimeMillis() - downTime > 180) {
                    dragging = true
                    val size = 25f
                    val point = Point(floor(event.x / size).toInt(), floor(event.y / size).toInt())
                    if (point != lastPoint) {
                        emitClick(point, 0)
                        lastPoint = point
                    }
                }
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> {
                downTime = 0
                dragging = false
                downCell = null
            }
        }
        return true
    }

    /**
     * Only called after onTouchEvent has checked pixelSet. floor maps small negative coordinates
     * to -1, not 0.
     */
    private fun getCellFor(x: Float, y: Float): Pixel? {
        val size = 25f
        val cellX = floor(x / size).toInt()
        val cellY = floor(y / size).toInt()
        return pixelSet!!.getPixel(cellX, cellY)
    }

    private fun emitClick(point: Point, mode: Int) {
        val info = TypedPosition(point, mode)
        clickPublishSubject.onNext(info)
    }

    /**
     * Once completed, the subject drops later emissions, and a reattached view does not publish
     * again. The background is detached before its bitmap is recycled so the view never draws it.
     */
    override fun onDetachedFromWindow() {
        pixelSet = null
        clickPublishSubject.onComplete()
        val background = background
        if (background != null && background is BitmapDrawable) {
            this.background = null
            val bd = background
            if (bd.bitmap != null && !bd.bitmap.isRecycled) {
                bd.bitmap.recycle()
            }
        }
        super.onDetachedFromWindow()
    }

    fun hasBackground(): Boolean {
        return background != null
    }
}
