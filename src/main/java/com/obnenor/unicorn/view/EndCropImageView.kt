package com.obnenor.unicorn.view

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

/**
 * Scales the drawable to fill the view and crops from the left, keeping its right edge visible.
 */
class EndCropImageView : AppCompatImageView {
    constructor(context: Context) : super(context) {
        this.setup()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.setup()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.setup()
    }

    private fun setup() {
        // MATRIX makes the view draw with the matrix set in setFrame.
        scaleType = ImageView.ScaleType.MATRIX
    }

    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        // We need to do the scaling ourself, so we have to retrieve the Matrix used.
        val matrix = imageMatrix
        val scale: Float
        val viewWidth = r - l - paddingRight
        val viewHeight = b - t - paddingBottom
        // Get the intrinsic dimensions of the drawable.
        val drawable = drawable ?: return super.setFrame(l, t, r, b)
        val drawableWidth = drawable.intrinsicWidth
        val drawableHeight = drawable.intrinsicHeight

        // We check here if we should scale relative to the width or the height.
        scale = if (drawableWidth * viewHeight > viewWidth * drawableHeight) {
            // We scale relative to the height.
            viewHeight.toFloat() / drawableHeight.toFloat()
        } else {
            // We scale relative to the width.
            viewWidth.toFloat() / drawableWidth.toFloat()
        }

        // Example: a 200x100 drawable in a 100x100 view gives scale 1 and a source left of 200 -
        // 100 = 100, so the right half is shown.
        val renderPoints = RectF(
            (drawableWidth - (viewWidth.toFloat() / scale)),
            0f,
            drawableWidth.toFloat(),
            drawableHeight.toFloat()
        )

        // Map the right-aligned part of the drawable onto the whole view.
        matrix.setRectToRect(
            renderPoints,
            RectF(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat()),
            Matrix.ScaleToFit.FILL
        )
        imageMatrix = matrix
        // The matrix is set before super.setFrame so the new frame is drawn with it.
        return super.setFrame(l, t, r, b)
    }
}
