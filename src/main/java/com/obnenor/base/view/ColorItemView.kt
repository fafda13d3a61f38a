/*
 * Draws a square color swatch as a pixel-art block with its number in the middle, or a frame of a
 * short bitmap animation tinted with the swatch color. Everything is laid out on cells one twelfth
 * of the view width wide. acceptedFrame decides which of the two pictures onDraw paints.
 * updateLayout refreshes the paints and the cell size and clears acceptedFrame, and it runs on
 * every color, code or size change. Each constructor calls initPaints, so the lateinit paints
 * exist before updateLayout reads them.
 */
package com.obnenor.base.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.obnenor.base.R
import com.obnenor.unicorn.utils.TextColorUtils

import kotlin.math.max

class ColorItemView : View {

    /**
     * Number drawn in the middle of the block when no frame is shown.
     */
    private var code: Int = 0
    private var viewWidth = 0
    private var viewHeight = 0

    /**
     * Assigning a color clears any shown frame through updateLayout, so the block is drawn again.
     */
    var color = Color.GRAY
        set(value) {
            field = value
            updateLayout()
        }

    /**
     * Read by drawBevel to choose between the selection outline and the drop shadow.
     */
    private var selectedState = false

    private lateinit var colorPaint: Paint
    private lateinit var colorPaintLight: Paint
    private lateinit var colorPaintDark: Paint
    private lateinit var colorPaintShadow: Paint
    private lateinit var colorPaintSelected: Paint
    private lateinit var colorPaintTint: Paint
    private lateinit var textPaint: Paint

    /**
     * Side of one pixel-art cell, taken from the width with integer division: a width of 125 gives
     * 125 / 12 = 10.
     */
    private var cellSize = 0f

    /**
     * A non-null value posts a redraw; clearing it does not redraw by itself.
     */
    private var acceptedFrame: Bitmap? = null
        set(value) {
            field = value
            if (value != null) {
                post { invalidate() }
            }
        }

    constructor(context: Context) : super(context) { initPaints() }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { initPaints() }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { initPaints() }

    /**
     * Makes the view square by using the larger measured side for both, so 100 x 140 becomes 140 x
     * 140.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val max = max(measuredHeight, measuredWidth)

        setMeasuredDimension(max, max)
    }

    /**
     * Stores the size before updateLayout so the cell size follows the new bounds.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        viewWidth = right - left
        viewHeight = bottom - top

        super.onLayout(changed, left, top, right, bottom)
        updateLayout()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        viewWidth = w
        viewHeight = h

        super.onSizeChanged(w, h, oldw, oldh)
        updateLayout()
    }

    private fun initPaints() {
        colorPaint = Paint().apply {
            color = color
            style = Paint.Style.FILL
            isFilterBitmap = false
        }

        colorPaintLight = Paint(colorPaint).apply {
            color = Color.WHITE
            alpha = 20
        }

        colorPaintDark = Paint(colorPaint).apply {
            color = Color.BLACK
            alpha = 40
        }

        colorPaintShadow = Paint(colorPaint).apply {
            color = Color.BLACK
            alpha = 20
        }

        colorPaintSelected = Paint(colorPaint).apply {
            color = ContextCompat.getColor(context, R.color.colorSelectedBorder)
            alpha = 255
        }

        colorPaintTint = Paint(colorPaint).apply {
            alpha = 255
        }

        textPaint = Paint(colorPaint).apply {
            color = Color.WHITE
            typeface = Typeface.createFromAsset(context.assets, "fonts/PixelMazCor-Regular.ttf")
        }

        updateLayout()
    }

    /**
     * Decoded on first use by playFrames. The last entry is a transparent 1x1 bitmap, so the
     * animation ends on an empty picture.
     */
    private val animFrames: List<Bitmap> by lazy {
        listOf(
            BitmapFactory.decodeResource(resources, R.drawable.fallingout1),
            BitmapFactory.decodeResource(resources, R.drawable.fallingout2),
            BitmapFactory.decodeResource(resources, R.drawable.fallingout3),
            BitmapFactory.decodeResource(resources, R.drawable.fallingout4),
            BitmapFactory.decodeResource(resources, R.drawable.fallingout5),
            BitmapFactory.decodeResource(resources, R.drawable.fallingout6),
            BitmapFactory.decodeResource(resources, R.drawable.fallingout7),
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).apply { eraseColor(0) }
        )
    }

    /**
     * Text size comes from View.height, which is still 0 when this runs from initPaints.
     */
    private fun updateLayout() {
        colorPaint.color = color
        textPaint.textSize = height * 0.7f
        cellSize = (viewWidth / 12).toFloat()
        acceptedFrame = null
    }

    /**
     * Animates an index over the frames in 800 ms and calls onComplete on the UI thread when the
     * animator ends. After the end the blank last frame stays shown until updateLayout clears
     * acceptedFrame.
     */
    fun playFrames(onComplete : () -> Unit) {
        var lastFrame = -1
        val anim = ValueAnimator.ofInt(0, animFrames.size - 1)
        anim.duration = 800
        anim.addUpdateListener { ani ->
            val value = ani.animatedValue as? Int
            // Several updates can carry the same index, so each frame is set only once.
            if (value == null || lastFrame == value) return@addUpdateListener
            lastFrame = value
            acceptedFrame = animFrames.getOrNull(lastFrame)
            post { invalidate() }
        }

        anim.addListener (object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                post { onComplete() }
            }
        })
        anim.repeatCount = 0
        anim.start()
    }

    /**
     * A set acceptedFrame replaces the block and number entirely.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        when (val frame = acceptedFrame) {
            null -> {
                drawBevel(canvas)
                drawNumber(canvas)
            }
            else -> drawFrame(canvas, frame)
        }
    }

    /**
     * Stretches the frame over an 11 x 11 cell square centered in the view.
     */
    private fun drawFrame(canvas: Canvas, bitmap: Bitmap) {
        val widthPx = (cellSize * 11)
        val heightPx = (cellSize * 11)
        // Horizontal center of the view; the rectangle below spreads half the width on each side
        // of it.
        val left = (viewWidth / 2).toFloat()
        val top = viewHeight / 2 - heightPx / 2f

        val b = Rect(0, 0, bitmap.width, bitmap.height)
        val w = Rect((left - widthPx / 2f).toInt(), top.toInt(), (left + widthPx / 2f).toInt(), (top + heightPx).toInt())
        // MULTIPLY keeps white parts of the frame in the swatch color and dark parts dark.
        colorPaintTint.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY)
        canvas.drawBitmap(bitmap, b, w, colorPaintTint)
    }

    /**
     * The body is 6 x 8 cells centered in the view, with one-cell side columns inset by a cell at
     * top and bottom. With a 120 x 120 view and cells of 10 the body spans 30..90 by 20..100.
     */
    private fun drawBevel(canvas: Canvas) {
        val widthPx = cellSize * 6
        val heightPx = cellSize * 8
        val left = viewWidth / 2 - widthPx / 2f
        val top = viewHeight / 2 - heightPx / 2f
        val right = left + widthPx
        val bottom = top + heightPx

        // The selected outline grows the shape by one cell up and down and by up to two cells
        // sideways in the middle band.
        if (selectedState) {
            canvas.drawRect(left - cellSize, top, right + cellSize, bottom, colorPaintSelected)
            canvas.drawRect(left, top - cellSize, right, bottom + cellSize, colorPaintSelected)
            canvas.drawRect(left - cellSize * 2, top + cellSize, right + cellSize * 2, bottom - cellSize, colorPaintSelected)
        } else {
            // Shadow strip under the body and under both side columns.
            canvas.drawRect(left, bottom, right, bottom + cellSize, colorPaintShadow)
            canvas.drawRect(left - cellSize, bottom - cellSize, left, bottom, colorPaintShadow)
            canvas.drawRect(right, bottom - cellSize, right + cellSize, bottom, colorPaintShadow)
        }

        colorPaint.alpha = 255
        textPaint.alpha = 255

        // Paints the body and side columns over the outline or shadow, leaving only the border
        // visible.
        canvas.drawRect(left, top, right, bottom, colorPaint)
        canvas.drawRect(left - cellSize, top + cellSize, left, bottom - cellSize, colorPaint)
        canvas.drawRect(right, top + cellSize, right + cellSize, bottom - cellSize, colorPaint)

        // Light band along the top row and dark bands along the bottom rows give the bevel.
        canvas.drawRect(left, top, right, top + cellSize, colorPaintLight)

        canvas.drawRect(left, bottom - cellSize, right, bottom, colorPaintDark)
        canvas.drawRect(left - cellSize, bottom - cellSize * 2, left, bottom - cellSize, colorPaintDark)
        canvas.drawRect(right, bottom - cellSize * 2, right + cellSize, bottom - cellSize, colorPaintDark)
    }

    /**
     * Reads the x and y of the measured text to center it; the 0.96 factor moves it slightly left.
     */
    private fun drawNumber(canvas: Canvas) {
        val bounds = TextColorUtils.measureText(code.toString(), textPaint)
        val numX = (viewWidth / 2 - bounds.x / 2) * 0.96f
        val numY = (viewHeight / 2 + bounds.y / 2).toFloat()
        // Black text on light swatches, white on the rest.
        if (TextColorUtils.isLightColor(color)) {
            textPaint.color = Color.BLACK
        } else {
            textPaint.color = Color.WHITE
        }
        canvas.drawText(code.toString(), numX, numY, textPaint)
    }

    /**
     * Clears any shown frame so the new number is drawn.
     */
    fun setColorCode(colorCode: Int) {
        this.code = colorCode
        updateLayout()
    }

    override fun isSelected(): Boolean = selectedState

    // Only stores the state used when drawing; the view's own selection is left untouched.
    override fun setSelected(selected: Boolean) {
        selectedState = selected
    }
}
