/*
 * A custom View that draws a button with stepped corners. Its layers are a filled body, an
 * optional progress highlight over the left part, an optional tinted icon next to an uppercase
 * title, two translucent bands along the lower edge, and a diagonal flare stripe that appears
 * while its animator runs. The constructors read XML attributes once through applyAttributes.
 * onMeasure sizes the view from the title text, onLayout rebuilds the flare bitmap from the final
 * height, and onDraw paints the layers in a fixed order. cyclicFlareAnimation repeatedly pulses
 * the view and then sweeps the flare, and the caller owns the returned Disposable.
 */
package com.obnenor.unicorn.view

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.util.AttributeSet
import android.view.View

import com.obnenor.unicorn.R
import com.obnenor.unicorn.utils.BitmapScaler
import com.obnenor.unicorn.utils.DimensionUtils
import com.obnenor.unicorn.utils.TextMeasure

import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import app.ui.ActionListener
import app.ui.lineDownBy
import app.ui.lineLeftBy
import app.ui.lineRightBy
import app.ui.lineUpBy
import app.ui.scaleTo

import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlin.math.roundToInt

/**
 * Implements FrameListener, so frames delivered to onNewFrame replace the icon bitmap.
 */
class BannerButton : View,
    FrameListener {


    /**
     * The flare is held at one pixel per unit and drawn scaled up by unitPx into flareDstRect, so
     * it looks blocky.
     */
    private var flareBitmap: Bitmap? = null
    private var flareOffset = 0
    private var bitmap: Bitmap? = null
    /**
     * flareSrcRect always covers the whole flare bitmap (kept in sync by setFlareBitmap), and
     * flareDstRect is where that bitmap lands on screen.
     */
    private val flareSrcRect = Rect(0, 0, 0, 0)
    internal val flareDstRect = Rect(0, 0, 0, 0)
    /**
     * A count of units, not pixels: onMeasure adds hPaddingPx * unitPx to the text height, so 8
     * with unitPx 10 adds 80 px.
     */
    private var hPaddingPx = 8

    // Moves the flare stripe across the button
    private val flareAnimator by lazy {
        // Created on first access, which is the first onDraw through drawFlare. startFlare sets
        // the range again from the current width and stripe width before each run. It runs
        // from minus the stripe width up to width, so the stripe slides in from the left.
        ValueAnimator.ofInt(-flareDstRect.width(), width).apply {
            addUpdateListener { setFlareOffset(it.animatedValue as Int) }
        }
    }
    var title: String = "Button"
    private val textPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bgPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val tintPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val shadowPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val highlightPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val flarePaint: Paint = Paint().apply {
        isFilterBitmap = false
        strokeWidth = 1f
        color = Color.argb(100, 255, 255, 255)
    }
    private val flarePaintBright = Paint(flarePaint).apply {
        color = Color.argb(255, 255, 255, 255)
    }
    private val flareXferPaint: Paint = Paint().apply {
        isFilterBitmap = false
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
    }
    private val clearPaint = Paint().apply {
        isFilterBitmap = false
        color = Color.TRANSPARENT
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }
    private val borderPath = Path()
    /**
     * Kept in 0..100 by setProgress; only 100 skips the highlight layer in onDraw.
     */
    private var progress: Int = 100
    /**
     * Five dp in pixels. It is the step size of every corner notch and band, and the scale factor
     * of the flare.
     */
    private var unitPx: Int = 0
    private var attributes: AttributeSet? = null

    /**
     * Traces the body outline clockwise with a one-unit square notch at each corner. With unitPx
     * 10, width 200 and height 100, the top edge lies at y=10 and the bottom edge at y=90. That
     * leaves a free unit above and below for the bands. The path passed in is reset, so callers
     * can reuse one Path.
     */
    private fun buildClipPath(path: Path): Path {
        path.reset()
        path.moveTo(0f, 2 * unitPx.toFloat())
        path.lineRightBy(unitPx)
        path.lineUpBy(unitPx)
        path.lineRightBy(width - 2 * unitPx)
        path.lineDownBy(unitPx)
        path.lineRightBy(unitPx)
        path.lineDownBy(height - 4 * unitPx)
        path.lineLeftBy(unitPx)
        path.lineDownBy(unitPx)
        path.lineLeftBy(width - 2 * unitPx)
        path.lineUpBy(unitPx)
        path.lineLeftBy(unitPx)
        path.lineUpBy(height - 3 * unitPx)
        path.close()
        return path
    }

    /**
     * Rebuilt on every layout because its size depends on height. With height 100 and unitPx 10, h
     * is 10, giving an 18x11 bitmap. It holds eight 45-degree lines from (i, h) to (i+h, 0): two
     * dim ones, then six opaque white ones.
     */
    private fun updateFlareBitmap() {
        // The old bitmap is recycled before replacement, so nothing may still be drawing it at
        // this point.
        flareBitmap?.recycle()
        setFlareBitmap(null)
        val h = height / unitPx
        val bmp = Bitmap.createBitmap(h + 8, h + 1, Bitmap.Config.ARGB_4444)
        Canvas(bmp).apply {
            drawColor(Color.TRANSPARENT)
            drawRect(0f, 0f, 1f, 1f, clearPaint)
            for (i in 0 until 2)
                drawLine(i.toFloat(), h.toFloat(), i.toFloat() + h, 0f, flarePaint)
            for (i in 2 until 8)
                drawLine(i.toFloat(), h.toFloat(), i.toFloat() + h, 0f, flarePaintBright)
        }
        setFlareBitmap(bmp)
    }

    private fun drawClipPath(canvas: Canvas, paint: Paint) {
        canvas.drawPath(buildClipPath(borderPath), paint)
    }

    /**
     * Reading flareAnimator here creates it on the first draw. The stripe shows only while the
     * animator runs, so it disappears once a sweep ends instead of resting at the last offset.
     */
    private fun drawFlare(canv: Canvas) {
        if (!flareAnimator.isRunning) return
        flareBitmap?.let {
            // Under SRC_ATOP the stripe keeps only the pixels where the destination already has
            // alpha.
            canv.drawBitmap(it, flareSrcRect, flareDstRect, flareXferPaint)
        }
    }

    /**
     * The indices are positions in the R.styleable.BannerButton array, so they follow the order in
     * which its attributes are declared.
     */
    private fun applyAttributes() {

        attributes?.let { set ->
            context.theme.obtainStyledAttributes(
                set,
                R.styleable.BannerButton,
                0, 0
            ).apply {
                try {
                    // These setters run after the init block, so any attribute given here
                    // overrides the defaults set there.
                    setHPaddingPx(getInteger(8, hPaddingPx))
                    textPaint.textSize = getDimension(7, textPaint.textSize)
                    // When the attribute is missing, the text color falls back to DKGRAY, not to
                    // the paint's current color.
                    textPaint.color = getInteger(6, Color.DKGRAY)
                    bgPaint.color = getInteger(0, bgPaint.color)
                    highlightPaint.color = getInteger(4, highlightPaint.color)
                    val imgId = getResourceId(1, 0)
                    // A resource id of 0 means the attribute is absent, so no icon is decoded.
                    if (imgId > 0) {
                        setSrc(imgId)
                    }
                    setBitmapTintColor(getInteger(2, tintPaint.color))
                    getString(5)?.let { setText(it) }
                    setProgress(getInteger(3, 100))

                } finally {
                    // Recycling in finally returns the TypedArray even if one of the setters
                    // throws.
                    recycle()
                }


            }
        }
    }

    private fun startFlare() {
        // The sweep runs from fully off the left edge to the right edge. A 180 px stripe on a 200
        // px view gives -180..200. A null bitmap gives a zero-width stripe.
        flareAnimator.setIntValues(-(flareBitmap?.width ?: 0) * unitPx, width)
        flareAnimator.start()
    }

    private fun setBitmapTintColor(color: Int) {
        tintPaint.apply {
            this.color = color
            // SRC_IN recolors every opaque icon pixel to this color while keeping its alpha.
            this.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        }
    }

    private fun setFlareBitmap(value: Bitmap?) {
        flareBitmap = value
        flareSrcRect.right = flareBitmap?.width ?: 0
        flareSrcRect.bottom = flareBitmap?.height ?: 0
    }

    /**
     * The stripe's vertical span, unitPx to height - unitPx, matches the body outline from
     * buildClipPath.
     */
    internal fun setFlareOffset(value: Int) {
        flareOffset = value
        flareDstRect.apply {
            top = unitPx
            left = value
            bottom = height - unitPx
            right = left + (flareBitmap?.width ?: 0) * unitPx
        }
        invalidate()
    }

    private fun setHPaddingPx(value: Int) {
        hPaddingPx = value
        // The layout request runs later from the view's message queue, not during this call.
        post { requestLayout() }
    }

    private fun setProgress(value: Int) {
        // Clamps to 0..100, so 150 becomes 100 and -5 becomes 0.
        progress = Math.min(100, Math.max(0, value))
        post { invalidate() }

    }

    private fun setSrc(resId: Int) {
        // BitmapFactory.decodeResource returns null when decoding fails. setBitmap(null) then
        // leaves a text-only button.
        val rawBitmap =
            BitmapFactory.decodeResource(resources, resId)
        setBitmap(rawBitmap)
    }

    /**
     * Runs before the constructor bodies, so these are defaults that applyAttributes may override.
     */
    init {
        isClickable = false
        unitPx = DimensionUtils.dpToPx(context, 5f).toInt()
        textPaint.apply {
            textSize = DimensionUtils.spToPx(context, 20f)
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            color = Color.DKGRAY
            style = Paint.Style.FILL_AND_STROKE
        }
        bgPaint.color = Color.RED
        setBitmapTintColor(Color.WHITE)
        shadowPaint.run {
            color = Color.BLACK
            alpha = 50
        }
        highlightPaint.run {
            color = Color.YELLOW
            alpha = 255
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        attributes = attrs
        applyAttributes()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        attributes = attrs
        applyAttributes()
    }

    /**
     * The first emission comes after 5000 ms and the next ones every 5000 ms. Each scales the view
     * to 1.1, then back to 1, and starts the flare 300 ms after the second scale's onConfirm. The
     * stream runs until the returned Disposable is disposed.
     */
    fun cyclicFlareAnimation(): Disposable {
        return Observable
            .interval(5000, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                scaleTo(1.1f, 200, 17, object : ActionListener {
                    override fun onDismiss() {

                    }

                    override fun onConfirm() {
                        scaleTo(1f, 400, 17, object : ActionListener {
                            override fun onDismiss() {

                            }

                            override fun onConfirm() {
                                Handler().postDelayed({
                                    startFlare()
                                }, 300)
                            }
                        })
                    }
                })
            }
    }

    override fun onDetachedFromWindow() {
        // Stops the sweep so no more setFlareOffset updates arrive after detach. The interval from
        // cyclicFlareAnimation is left to its owner.
        flareAnimator.cancel()
        super.onDetachedFromWindow()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas ?: return
        canvas.drawColor(Color.TRANSPARENT)
        drawClipPath(canvas, bgPaint)
        // Builds a temporary full-size layer with the body shape in highlightPaint and copies only
        // its left columns. With width 200 and progress 30, px is 60, so columns 0 to 59 are
        // highlighted. Progress 0 gives an empty rectangle and draws nothing.
        if (progress != 100) {
            val tmpBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val tmpCanvas = Canvas(tmpBitmap)
            tmpCanvas.drawPath(buildClipPath(Path()), highlightPaint)
            val px = (width / 100.toFloat() * progress.toFloat()).roundToInt()
            val src = Rect(0, 0, px, height)
            val dst = RectF(0f, 0f, px.toFloat(), height.toFloat())
            canvas.drawBitmap(tmpBitmap, src, dst, highlightPaint)
        }
        // Here x is used as the text width and y as the text height.
        val textSize = TextMeasure.measureTextBounds(title, textPaint)
        val bmpProcessed =
            bitmap?.let {
                // The icon is copied as mutable and scaled to a square of half the view height.
                BitmapScaler.scaleBitmap(
                    it.copy(it.config ?: Bitmap.Config.ARGB_8888, true),
                    height / 2,
                    height / 2,
                    1,
                    true
                )
            }
        if (bmpProcessed != null) {
            // The icon, the text and three equal gaps of 2 * unitPx form one centered block. With
            // width 300, icon 50, text 100 and unitPx 10, blockSize is 210 and shift is 20. The
            // icon starts at x=65 and the text at x=135.
            val blockSize = bmpProcessed.width + textSize.x + unitPx * 6
            val shift = (blockSize - bmpProcessed.width - textSize.x) / 3
            canvas.drawBitmap(
                bmpProcessed,
                (width / 2 - blockSize / 2 + shift).toFloat(),
                (height / 2 - (bmpProcessed.height / 2) - unitPx / 2).toFloat(),
                tintPaint
            )
            if (title.isNotEmpty()) {
                canvas.drawText(
                    title,
                    (width / 2 - blockSize / 2 + bmpProcessed.width + 2 * shift).toFloat(),
                    (height / 2 + textSize.y / 2 - unitPx / 2).toFloat(),
                    textPaint
                )
            }
        } else {
            canvas.drawText(
                title,
                (width / 2 - textSize.x / 2).toFloat(),
                (height / 2 + textSize.y / 2 - unitPx / 2).toFloat(),
                textPaint
            )
        }

        drawFlare(canvas)

        // Each band steps up one unit at both ends. The first band covers y from height - 3u to
        // height - u, and the second, shifted down one unit, reaches height.
        with(borderPath) {
            reset()
            // borderPath is scratch space shared with drawClipPath, so it is reset before each new
            // shape.
            moveTo(0f, height.toFloat() - 3 * unitPx)
            lineRightBy(unitPx)
            lineDownBy(unitPx)
            lineRightBy(width - 2 * unitPx)
            lineUpBy(unitPx)
            lineRightBy(unitPx)
            lineDownBy(unitPx)
            lineLeftBy(unitPx)
            lineDownBy(unitPx)
            lineLeftBy(width - 2 * unitPx)
            lineUpBy(unitPx)
            lineLeftBy(unitPx)
            lineUpBy(unitPx)
            close()
            canvas.drawPath(this, shadowPaint)
        }
        with(borderPath) {
            reset()
            moveTo(0f, height.toFloat() - 2 * unitPx)
            lineRightBy(unitPx)
            lineDownBy(unitPx)
            lineRightBy(width - 2 * unitPx)
            lineUpBy(unitPx)
            lineRightBy(unitPx)
            lineDownBy(unitPx)
            lineLeftBy(unitPx)
            lineDownBy(unitPx)
            lineLeftBy(width - 2 * unitPx)
            lineUpBy(unitPx)
            lineLeftBy(unitPx)
            lineUpBy(unitPx)
            close()
            canvas.drawPath(this, shadowPaint)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        updateFlareBitmap()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // An empty title is measured as "0", so the content width never starts at zero.
        var desiredWidth = TextMeasure.measureTextBounds(if (title.isNotEmpty()) title else "0", textPaint).x
        var desiredHeight = textPaint.textSize.toInt()

        //Get the width measurement
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)

        //Get the height measurement
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        //Measure Width
        desiredWidth = when (widthMode) {
            MeasureSpec.EXACTLY -> {
                widthSize
            }
            MeasureSpec.AT_MOST -> {
                Math.min(desiredWidth, widthSize)
            }
            else -> {
                desiredWidth
            }
        }

        //Measure Height
        desiredHeight = when (heightMode) {
            MeasureSpec.EXACTLY -> {
                heightSize
            }
            MeasureSpec.AT_MOST -> {
                Math.min(desiredHeight, heightSize)
            }
            else -> {
                desiredHeight
            }
        }

        // The icon adds 12 units of width and the text alone 10. With text 100 px and unitPx 10
        // under AT_MOST 500, the width is 220, or 200 without an icon.
        if (bitmap != null)
            setMeasuredDimension(
                View.resolveSize(desiredWidth + 12 * unitPx, widthMeasureSpec),
                View.resolveSize(hPaddingPx * unitPx + desiredHeight, heightMeasureSpec)
            )
        else
            setMeasuredDimension(
                View.resolveSize(desiredWidth + 2 * 5 * unitPx, widthMeasureSpec),
                View.resolveSize(hPaddingPx * unitPx + desiredHeight, heightMeasureSpec)
            )
    }


    override fun onNewFrame(drawable: BitmapDrawable?) {
        // View.post moves the update onto the UI thread. A null drawable clears the icon.
        post { setBitmap(drawable?.bitmap) }
    }


    fun setBitmap(bitmap: Bitmap?) {
        this.bitmap = bitmap
        invalidate()
        // A relayout is needed because the width margin in onMeasure depends on whether a bitmap
        // is set.
        requestLayout()
    }

    fun setButtonProgress(progress: Int) {
        // Goes through setProgress, so the value is clamped and the redraw is posted.
        setProgress(progress)
    }

    fun setColor(color: Int) {
        bgPaint.color = color
        invalidate()
    }



    companion object

    fun setText(text: String?) {
        // A null text becomes the empty string. The title is stored uppercased with Locale.ROOT,
        // then trimmed.
        title = text?.uppercase(Locale.ROOT)?.trim() ?: ""
        invalidate()
        requestLayout()
    }

    fun setTextColor(color: Int) {
        textPaint.color = color
        invalidate()
    }

}
