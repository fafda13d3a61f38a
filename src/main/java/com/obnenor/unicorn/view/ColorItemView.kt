/*
 * Draws one palette entry as a square pixel-art swatch with its colour index printed on it, or,
 * while an animation plays, a bitmap frame tinted with the same colour. Every size is a multiple
 * of unit, a twelfth of the view's width. color, setColorCode, onSizeChanged and onLayout each
 * call refreshPaints, which recomputes the text size and unit and clears acceptedFrame, so onDraw
 * falls back to the swatch. playAnimation steps acceptedFrame through animFrames, which are loaded
 * lazily on first use, and each new frame schedules a redraw.
 */
package com.obnenor.unicorn.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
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

import com.obnenor.unicorn.R
import com.obnenor.unicorn.utils.TextColorUtils

import kotlin.math.max

class ColorItemView : View {
    // <editor-fold defaultstate="collapsed" desc="Constructors">
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initPaints()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initPaints()
    }
    // </editor-fold>

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Squares the view on its larger measured side, so 80 by 100 becomes 100 by 100 and the
        // width-based unit grid also fits vertically.
        val size = max(measuredWidth, measuredHeight)
        setMeasuredDimension(size, size)
    }

    private fun initPaints() {
        colorPaint = Paint()
        colorPaint.color = colorPaint.color
        colorPaint.style = Paint.Style.FILL
        colorPaint.isFilterBitmap = false

        // Each later paint copies colorPaint's fill style and unfiltered bitmap setting, then sets
        // its own colour; the light, dark and shadow paints are translucent overlays.
        colorPaintLight = Paint(colorPaint)
        colorPaintLight.color = Color.WHITE
        colorPaintLight.alpha = 20

        colorPaintDark = Paint(colorPaint)
        colorPaintDark.color = Color.BLACK
        colorPaintDark.alpha = 40

        colorPaintShadow = Paint(colorPaint)
        colorPaintShadow.color = Color.BLACK
        colorPaintShadow.alpha = 20

        colorPaintSelected = Paint(colorPaint)
        colorPaintSelected.color = ContextCompat.getColor(context, R.color.colorAccent)
        colorPaintSelected.alpha = 255

        colorPaintTint = Paint(colorPaint)
        colorPaintTint.alpha = 255

        textPaint = Paint(colorPaint)
        textPaint.color = Color.WHITE
        textPaint.typeface = Typeface.createFromAsset(context.assets, "fonts/PixelMazCor-Regular.ttf")

        // This runs while the view size is still 0, so textSize and unit stay 0 until a size or
        // layout callback calls refreshPaints again.
        refreshPaints()
    }

    private fun refreshPaints() {
        colorPaint.color = color
        textPaint.textSize = 0.7f * getHeight()
        // Integer division: a 120 px width gives a unit of 10, while a 100 px width gives 8 and
        // leaves the remainder as margin.
        unit = (width / 12).toFloat()
        // Any change of colour, code or size drops the shown animation frame, so the next draw
        // shows the swatch; the setter does not itself request that draw.
        acceptedFrame = null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val frame = acceptedFrame
        if (frame == null) {
            drawSwatch(canvas)
            drawLabel(canvas)
        } else {
            drawTintedFrame(canvas, frame)
        }
    }

    private fun drawTintedFrame(canvas: Canvas, frame: Bitmap) {
        // The frame fills an 11-unit square centred in the view: with unit 10 in a 120 px view,
        // dst spans 5 to 115 on each axis.
        val size = 11 * unit
        val cx = (width / 2).toFloat()
        val cy = (height / 2).toFloat()

        val src = Rect(0, 0, frame.width, frame.height)
        val dst = Rect((cx - size / 2).toInt(), (cy - size / 2).toInt(), (cx + size / 2).toInt(), (cy + size / 2).toInt())

        // MULTIPLY scales each frame pixel by color, so white areas take on the swatch colour and
        // black areas stay black.
        colorPaintTint.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY)
        canvas.drawBitmap(frame, src, dst, colorPaintTint)
    }

    private fun drawSwatch(canvas: Canvas) {
        // The body is 6 by 8 units, with 1-unit side columns inset a unit at top and bottom; the
        // marker reaches 2 units further out, so the drawing spans 10 of the 12 units across.
        val width = 6 * unit
        val height = 8 * unit
        val w2f = width / 2f
        val h2f = height / 2f
        // this. reaches the view-size fields, which the local width and height shadow.
        val cx = (this.width / 2).toFloat()
        val cy = (this.height / 2).toFloat()
        val left = cx - w2f
        val top = cy - h2f
        val right = left + width
        val bottom = top + height

        // The accent marker replaces the shadow when selected, and it is drawn before the body so
        // the body covers its centre.
        if (selected) {
            //  Draw selection marker
            canvas.drawRect(left - unit, top, right + unit, bottom, colorPaintSelected)
            canvas.drawRect(left, top - unit, right, bottom + unit, colorPaintSelected)
            canvas.drawRect(left - 2 * unit, top + unit, right + 2 * unit, bottom - unit, colorPaintSelected)
        } else {
            //  Draw shadow
            canvas.drawRect(left, bottom, right, bottom + unit, colorPaintShadow)
            canvas.drawRect(left - unit, bottom - unit, left, bottom, colorPaintShadow)
            canvas.drawRect(right, bottom - unit, right + unit, bottom, colorPaintShadow)
        }

        // Forces the body opaque even when color carries its own alpha.
        colorPaint.alpha = 255
        textPaint.alpha = 255

        //  Draw swatch body
        canvas.drawRect(left, top, right, bottom, colorPaint)
        canvas.drawRect(left - unit, top + unit, left, bottom - unit, colorPaint)
        canvas.drawRect(right, top + unit, right + unit, bottom - unit, colorPaint)

        //  Draw light
        canvas.drawRect(left, top, right, top + unit, colorPaintLight)

        //  Draw dark
        canvas.drawRect(left, bottom - unit, right, bottom, colorPaintDark)
        canvas.drawRect(left - unit, bottom - 2 * unit, left, bottom - unit, colorPaintDark)
        canvas.drawRect(right, bottom - 2 * unit, right + unit, bottom - unit, colorPaintDark)
    }

    private fun drawLabel(canvas: Canvas) {
        //  Draw index label
        val text = colorCode.toString()
        val textSize = TextColorUtils.measureText(text, textPaint)
        // Centres the text and then shifts it slightly left: in a 120 px view with 20 px text, x =
        // (60 - 10) * 0.96 = 48.
        val x = (width / 2 - textSize.x / 2) * 0.96f
        val y = (height / 2 + textSize.y / 2).toFloat()
        // Picks black text on light colours and white otherwise, overwriting the white set in
        // initPaints.
        if (TextColorUtils.isLightColor(color)) {
            textPaint.color = Color.BLACK
        } else {
            textPaint.color = Color.WHITE
        }
        canvas.drawText(colorCode.toString(), x, y, textPaint)
    }

    private lateinit var colorPaint: Paint
    private lateinit var colorPaintLight: Paint
    private lateinit var colorPaintDark: Paint
    private lateinit var colorPaintShadow: Paint
    private lateinit var colorPaintSelected: Paint
    private lateinit var colorPaintTint: Paint
    private lateinit var textPaint: Paint

    /**
     * Only drawSwatch reads this; setSelected stores it without requesting a redraw, so the marker
     * changes on the next draw.
     */
    private var selected = false

    var color = Color.GRAY
        set(value) {
            field = value
            refreshPaints()
        }

    private var unit = 0f
    private var colorCode = 0
    fun setColorCode(value: Int) {
        this.colorCode = value
        refreshPaints()
    }

    override fun isSelected() = selected
    override fun setSelected(newSelected: Boolean) {
        selected = newSelected
    }

    /**
     * These shadow View's width and height. Both callbacks set them before calling refreshPaints
     * so that unit uses the new size.
     */
    private var width = 0
    private var height = 0
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        width = w
        height = h
        super.onSizeChanged(w, h, oldw, oldh)
        refreshPaints()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        width = right - left
        height = bottom - top
        super.onLayout(changed, left, top, right, bottom)
        refreshPaints()
    }

    /**
     * lazy defers building the frame list with ColorFrameLoader until playAnimation first reads
     * animFrames.
     */
    private val animFramesLazy = lazy(ColorFrameLoader(this))
    private val animFrames by animFramesLazy
    private var acceptedFrame: Bitmap? = null
        set(value) {
            field = value
            // Only non-null frames schedule a redraw, and post runs the invalidation from the
            // view's message queue.
            if (value != null) {
                post { invalidate() }
            }
        }

    fun playAnimation(onComplete: () -> Unit) {
        var currFrame = -1
        // Animates the indices 0 through the last frame over 600 ms; the listener acts only when
        // the index changes, because several updates can land on the same frame.
        ValueAnimator.ofInt(0, animFrames.size - 1).apply {
            duration = 600L
            addUpdateListener {
                (it.animatedValue as? Int)?.also { value ->
                    if (currFrame != value) {
                        currFrame = value
                        // getOrNull gives null for an out-of-range index, and onDraw then shows
                        // the swatch instead.
                        acceptedFrame = animFrames.getOrNull(currFrame)
                        post { invalidate() }
                    }
                }
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // onComplete is posted, so it runs after this end callback returns; the last
                    // frame stays on screen until refreshPaints clears it.
                    post { onComplete.invoke() }
                }
            })
            repeatCount = 0
            start()
        }
    }
}
