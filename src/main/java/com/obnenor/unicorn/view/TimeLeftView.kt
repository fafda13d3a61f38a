/*
 * Draws a bevelled panel from one reused Path and five Paints: a border with stepped corners, a
 * shadow strip under it, a filled centre and, optionally, a smaller inset time area. Colors and
 * the time-area flag come from TimeLeftView styled attributes in the constructors, and setters can
 * change them later and redraw. onMeasure fits the view to 16:9 with the time area or 16:6 without
 * it. Every shape is sized from the measured width and height and a 5 dp border width, called b
 * below.
 */
package com.obnenor.unicorn.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.obnenor.unicorn.R
import com.obnenor.unicorn.utils.DimensionUtils
import app.ui.lineDownBy
import app.ui.lineLeftBy
import app.ui.lineRightBy
import app.ui.lineUpBy

class TimeLeftView : View {
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        borderWidth = DimensionUtils.dpToPx(this.context, 5f)
        this.attrs = attrs
        loadAttributes()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        borderWidth = DimensionUtils.dpToPx(this.context, 5f)
        this.attrs = attrs
        loadAttributes()
    }

    private var attrs: AttributeSet? = null
    private val path = Path()
    private val backPaint = Paint().apply {
        color = Color.GRAY
    }
    private val borderPaint = Paint(backPaint).apply {
        color = Color.DKGRAY
    }
    private val timeAreaPaint = Paint(backPaint).apply {
        color = Color.LTGRAY
    }
    private val timeAreaShadowPaint = Paint(backPaint).apply {
        color = Color.DKGRAY
    }
    private val shadowPaint = Paint(backPaint).apply {
        color = Color.BLACK
        alpha = 50
    }
    /**
     * Both constructors replace this with 5 dp before the attributes load.
     */
    private var borderWidth = 1f
    private var showCountDownArea = false
    private var aspectWidth = 16
    private var aspectHeight = 9

    /**
     * Reads the styled attributes by index, keeping each current value as the default when an
     * attribute isn't set. The array is recycled even if reading throws.
     */
    private fun loadAttributes() {
        attrs?.let {
            val attrsArray = context.theme.obtainStyledAttributes(it, R.styleable.TimeLeftView, 0, 0)
            try {
                backPaint.color = attrsArray.getInteger(0, backPaint.color)
                borderPaint.color = attrsArray.getInteger(1, borderPaint.color)
                timeAreaPaint.color = attrsArray.getInteger(3, timeAreaPaint.color)
                timeAreaShadowPaint.color = attrsArray.getInteger(4, timeAreaShadowPaint.color)
                showCountDownArea = attrsArray.getBoolean(2, showCountDownArea)
            } finally {
                attrsArray.recycle()
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (canvas != null) {
            path.reset()
            // The outline runs clockwise from (b, 0) with a b-by-b step cut from each corner and
            // ends b above the bottom. With b = 10 and a 160 by 90 view, the top edge runs from 10
            // to 150 and the bottom edge sits at y = 80.
            path.moveTo(borderWidth, 0f)
            path.lineRightBy(width - borderWidth * 2)
            path.lineDownBy(borderWidth)
            path.lineRightBy(borderWidth)
            path.lineDownBy(height - borderWidth * 3)
            path.lineLeftBy(borderWidth)
            path.lineDownBy(borderWidth)
            path.lineLeftBy(width - borderWidth * 2)
            path.lineUpBy(borderWidth)
            path.lineLeftBy(borderWidth)
            path.lineUpBy(height - borderWidth * 3)
            path.lineRightBy(borderWidth)
            path.lineUpBy(borderWidth)
            path.close()
            canvas.drawPath(path, borderPaint)

            // border shadow
            path.reset()
            // The same stepped outline shifted down by b. It fills a strip b high from height - b
            // to height between x = b and width - b, plus the two lower corner steps left open by
            // the border, from height - 2b to height - b.
            path.moveTo(0f, height - borderWidth * 2)
            path.lineRightBy(borderWidth)
            path.lineDownBy(borderWidth)
            path.lineRightBy(width - borderWidth * 2)
            path.lineUpBy(borderWidth)
            path.lineRightBy(borderWidth)
            path.lineDownBy(borderWidth)
            path.lineLeftBy(borderWidth)
            path.lineDownBy(borderWidth)
            path.lineLeftBy(width - borderWidth * 2)
            path.lineUpBy(borderWidth)
            path.lineLeftBy(borderWidth)
            path.lineUpBy(borderWidth)
            path.close()
            canvas.drawPath(path, shadowPaint)

            // center area
            canvas.drawRect(
                borderWidth,
                borderWidth,
                width.toFloat() - borderWidth,
                height.toFloat() - 2 * borderWidth,
                backPaint
            )

            if (showCountDownArea) {
                // time area
                val countDownAreaHeight = (height - borderWidth * 2) / 3
                val countDownAreaWidth = width - countDownAreaHeight * 2

                // x1 sits b to the right of the area's left edge because the path starts after the
                // top-left step, so the shape is centred horizontally. y1 centres it on the whole
                // height. In the example, x1 = 160 - 106.7 + 10 = 63.3 and y1 = 90 - 26.7 = 63.3.
                val x1 = width / 2 - countDownAreaWidth / 2 + borderWidth
                val y1 = height / 2 - countDownAreaHeight / 2

                path.reset()
                path.moveTo(x1, y1)
                path.lineRightBy(countDownAreaWidth - borderWidth * 2)
                path.lineDownBy(borderWidth)
                path.lineRightBy(borderWidth)
                path.lineDownBy(countDownAreaHeight - borderWidth * 2)
                path.lineLeftBy(borderWidth)
                path.lineDownBy(borderWidth)
                path.lineLeftBy(countDownAreaWidth - borderWidth * 2)
                path.lineUpBy(borderWidth)
                path.lineLeftBy(borderWidth)
                path.lineUpBy(countDownAreaHeight - borderWidth * 2)
                path.lineRightBy(borderWidth)
                path.lineUpBy(borderWidth)
                path.close()
                canvas.drawPath(path, timeAreaPaint)

                // An inner shadow for the time area: a band b high across its straight top edge,
                // plus a b-by-b square just below each upper corner step.
                path.reset()
                path.moveTo(x1, y1)
                path.lineRightBy(countDownAreaWidth - borderWidth * 2)
                path.lineDownBy(borderWidth)
                path.lineRightBy(borderWidth)
                path.lineDownBy(borderWidth)
                path.lineLeftBy(borderWidth)
                path.lineUpBy(borderWidth)
                path.lineLeftBy(countDownAreaWidth - borderWidth * 2)
                path.lineDownBy(borderWidth)
                path.lineLeftBy(borderWidth)
                path.lineUpBy(borderWidth)
                path.lineRightBy(borderWidth)
                path.lineUpBy(borderWidth)
                path.close()
                canvas.drawPath(path, timeAreaShadowPaint)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (showCountDownArea) {
            aspectWidth = 16
            aspectHeight = 9
        } else {
            aspectWidth = 16
            aspectHeight = 6
        }

        var width = MeasureSpec.getSize(widthMeasureSpec)
        var height = MeasureSpec.getSize(heightMeasureSpec)
        // Keeps the largest box of the chosen aspect that fits both sizes, with integer division.
        // Width 800 and height 200 at 16:9 would need a height of 450, so the width shrinks to 200
        // * 16 / 9 = 355. Width 320 and height 300 at 16:6 keeps 320 and sets the height to 120.
        val neededHeight = width * aspectHeight / aspectWidth
        if (neededHeight > height) {
            width = height * aspectWidth / aspectHeight
        } else {
            height = neededHeight
        }

        // Both dimensions are forced to EXACTLY, whatever modes the parent passed.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
    }

    fun setBackColor(color: Int) {
        backPaint.color = color
        invalidate()
    }

    fun setBorderColor(color: Int) {
        borderPaint.color = color
        invalidate()
    }

    /**
     * Only invalidate is called, so the aspect ratio tied to this flag takes effect on the next
     * measure pass.
     */
    fun setShowCountDownArea(state: Boolean) {
        showCountDownArea = state
        invalidate()
    }

    fun setTimeAreaColor(color: Int) {
        timeAreaPaint.color = color
        invalidate()
    }

    fun setTimeAreaShadowColor(color: Int) {
        timeAreaShadowPaint.color = color
        invalidate()
    }

    companion object
}
