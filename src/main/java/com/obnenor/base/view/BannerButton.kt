/*
 * Draws a custom button whose body is a stepped shape with notched corners, with a title and an
 * optional tinted icon, two translucent shadow bands along the bottom and a sweeping diagonal
 * "flare". Every size comes from `unitSize`. `onMeasure` adds unit margins to the text size.
 * `onLayout` rebuilds a tiny stripe bitmap with one pixel per unit. While `flareAnimator` runs it
 * moves `flareRect` across the width, and `onDraw` stretches the stripe bitmap into that rect.
 * `startPulsing` repeats a scale-up, scale-down and flare cycle. `onNewFrame` swaps the icon on
 * the UI thread.
 */
package com.obnenor.base.view

import android.animation.ValueAnimator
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
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.obnenor.base.R
import com.obnenor.unicorn.helpers.AnimationCallback
import com.obnenor.unicorn.helpers.animateScale
import com.obnenor.unicorn.helpers.lineDown
import com.obnenor.unicorn.helpers.lineLeft
import com.obnenor.unicorn.helpers.lineRight
import com.obnenor.unicorn.helpers.lineUp
import com.obnenor.unicorn.utils.BitmapScaler
import com.obnenor.unicorn.utils.DimensionUtils
import com.obnenor.unicorn.utils.TextColorUtils
import com.obnenor.unicorn.view.FrameListener
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

class BannerButton : View, FrameListener {

    /**
     * Holds one pixel per unit, so it is drawn stretched by `unitSize` rather than at its native
     * size.
     */
    private var flareBitmap: Bitmap? = null
    private var flareOffset = 0
    private var bitmap: Bitmap? = null
    /**
     * `flareBounds` is the source rect covering the whole stripe bitmap, and `flareRect` is where
     * it lands in view pixels.
     */
    private val flareBounds = Rect(0, 0, 0, 0)
    private val flareRect = Rect(0, 0, 0, 0)
    /**
     * Created on first access. Over 700 ms it moves the flare's left edge from
     * `-flareRect.width()` (just off the left) to `width` (just off the right). For example, with
     * width 300 and a flare 150 px wide, broadUnit is 450, so progress 0.5 gives 225 - 150 = 75.
     */
    private val flareAnimator by lazy { ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 700
        interpolator = AccelerateDecelerateInterpolator()
        addUpdateListener {
            val progress = (animatedValue as? Float) ?: 0f
            val minOffset = -flareRect.width()
            val broadUnit = width - minOffset
            setFlareOffset((broadUnit * progress).roundToInt() + minOffset)
        }
    }}

    /**
     * Assigning this directly skips the uppercasing, trimming, redraw and relayout that `setText`
     * performs.
     */
    var title: String = "Button"
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val tintPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val outlinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val stripePaint = Paint().apply {
        isFilterBitmap = false
        strokeWidth = 1f
        color = Color.argb(100, 255, 255, 255)
    }
    private val brightStripePaint = Paint(stripePaint).apply {
        color = Color.argb(255, 255, 255, 255)
    }
    /**
     * With filtering off, the stretched stripe pixels keep hard blocky edges. SRC_ATOP paints the
     * flare only over pixels already drawn on the destination.
     */
    private val flarePaint = Paint().apply {
        isFilterBitmap = false
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
    }
    /**
     * CLEAR mode erases whatever pixels this paint touches.
     */
    private val clearPaint = Paint().apply {
        isFilterBitmap = false
        color = Color.TRANSPARENT
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }
    private val path = Path()

    /**
     * Base grid of 5dp converted to pixels and truncated to an int, so at density 2 it is 10 px.
     * Every path, margin and flare size is a multiple of it.
     */
    private var unitSize: Int = 0
    private var attributes: AttributeSet? = null

    @JvmOverloads constructor(
            context: Context
    ) : super(context) {
        isClickable = false
        unitSize = DimensionUtils.dpToPx(context, 5f).toInt()
        textPaint.textSize = DimensionUtils.spToPx(context, 20f)
        textPaint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        textPaint.color = Color.DKGRAY
        textPaint.style = Paint.Style.FILL_AND_STROKE
        backgroundPaint.color = Color.RED
        setBitmapTintColor(Color.WHITE)
        outlinePaint.color = Color.BLACK
        outlinePaint.alpha = 50
        attributes = null
    }


    /**
     * Sets the same defaults as the code-only constructor, then lets XML attributes override them
     * through `applyAttributes`.
     */
    @JvmOverloads constructor(
            context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0,
    ) : super(context, attrs, defStyleAttr) {
        isClickable = false
        unitSize = DimensionUtils.dpToPx(context, 5f).toInt()
        textPaint.textSize = DimensionUtils.spToPx(context, 20f)
        textPaint.typeface = Typeface.create(
                Typeface.DEFAULT, Typeface.BOLD
        )
        textPaint.color = Color.DKGRAY
        textPaint.style = Paint.Style.FILL_AND_STROKE
        backgroundPaint.color = Color.RED
        setBitmapTintColor(Color.WHITE)
        outlinePaint.color = Color.BLACK
        outlinePaint.alpha = 50
        attributes = attrs


        applyAttributes()
    }

    private fun setFlareBitmap(value: Bitmap?) {
        flareBitmap = value
        flareBounds.right = flareBitmap?.width ?: 0
        flareBounds.bottom = flareBitmap?.height ?: 0
    }

    /**
     * Re-derives the whole destination rect on each call. For example, with height 100 and
     * unitSize 10 the flare spans y 10 to 90, and its width is the bitmap width times `unitSize`.
     */
    private fun setFlareOffset(value: Int) {
        flareOffset = value
        flareRect.top = unitSize
        flareRect.left = value
        flareRect.bottom = height - unitSize
        flareRect.right = flareRect.left + (flareBitmap?.width ?: 0) * unitSize
        invalidate()
    }

    /**
     * Does nothing when no `AttributeSet` was given. A missing `textColor` resets the color to
     * DKGRAY, while a missing background or tint keeps the current value.
     */
    private fun applyAttributes() {
        attributes?.let {
            val typedArray = context.theme.obtainStyledAttributes(it, R.styleable.BannerButton, 0, 0)
            try {
                // When attrs omit the text size, the 20sp set in the constructor is kept.
                textPaint.textSize = typedArray.getDimension(R.styleable.BannerButton_textSize, textPaint.textSize)
                textPaint.color = typedArray.getInteger(R.styleable.BannerButton_textColor, Color.DKGRAY)
                backgroundPaint.color = typedArray.getInteger(R.styleable.BannerButton_backgroundColor, backgroundPaint.color)
                // A resource id of 0 means the attribute is absent, so no icon is decoded.
                typedArray.getResourceId(R.styleable.BannerButton_pic, 0).let { resId ->
                    if (resId > 0) setSrc(resId)
                }
                setBitmapTintColor(typedArray.getInteger(R.styleable.BannerButton_pic_color, tintPaint.color))
                typedArray.getString(R.styleable.BannerButton_text)?.let { setText(it) }
            } finally {
                typedArray.recycle()
            }
        }
    }

    /**
     * The flare bitmap is rebuilt on every layout pass because its pixel size depends on the
     * current height.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        buildFlareBitmap()
    }

    fun setColor(color: Int) {
        backgroundPaint.color = color
        invalidate()
    }

    fun setTextColor(color: Int) {
        textPaint.color = color
        invalidate()
    }

    /**
     * Null becomes an empty title. Layout is requested because the measured width depends on the
     * text.
     */
    fun setText(text: String?) {
        this.title = text?.uppercase(Locale.getDefault())?.trim() ?: ""
        invalidate()
        requestLayout()
    }

    private fun setSrc(resId: Int) {
        setBitmap(BitmapFactory.decodeResource(resources, resId))
    }

    /**
     * Layout is requested because measurement reserves 12 units of margin with an icon instead of
     * 10.
     */
    fun setBitmap(bitmap: Bitmap?) {
        this.bitmap = bitmap
        invalidate()
        requestLayout()
    }

    /**
     * The SRC_IN filter recolors every opaque icon pixel to the tint color while keeping its
     * alpha.
     */
    private fun setBitmapTintColor(color: Int) {
        tintPaint.color = color
        tintPaint.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    /**
     * Cancelling stops update callbacks from invalidating a view that is no longer attached.
     */
    override fun onDetachedFromWindow() {
        flareAnimator.cancel()
        super.onDetachedFromWindow()
    }

    /**
     * The wanted width is the text width plus 10 units, or 12 with an icon; the text "0" is
     * measured when the title is empty. The wanted height is the text size plus 8 units. For
     * example, 120 px of text, unitSize 10 and textSize 40 give 220 x 120 before the spec modes
     * clamp it.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var newWidth = TextColorUtils.measureText(if (title.isNotEmpty()) title else "0", textPaint).x + unitSize * (if (bitmap != null) 12 else 10)
        var newHeight = textPaint.textSize.toInt() + unitSize * 8
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        when(widthMode) {
            MeasureSpec.EXACTLY -> newWidth = widthSize
            MeasureSpec.AT_MOST -> newWidth = Math.min(newWidth, widthSize)
            MeasureSpec.UNSPECIFIED -> {}
        }

        when(heightMode) {
            MeasureSpec.EXACTLY -> newHeight = heightSize
            MeasureSpec.AT_MOST -> newHeight = Math.min(newHeight, heightSize)
            MeasureSpec.UNSPECIFIED -> {}
        }
        if (bitmap != null) {
            setMeasuredDimension(newWidth, newHeight)
            return
        }
        setMeasuredDimension(newWidth, newHeight)
    }

    /**
     * Order matters: the body comes first, then the icon and title, then the flare, then the
     * shadow bands. SRC_ATOP needs earlier pixels, and the bands sit on top of the flare.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas == null) return
        canvas.drawColor(Color.TRANSPARENT)
        // Stepped button body with cut corners
        path.reset()
        // The body spans y from `unitSize` to `height - unitSize`, with one-unit square notches at
        // all four corners. `close` joins the left edge back to the start point.
        path.moveTo(0f, unitSize.toFloat() * 2)
        path.lineRight(unitSize)
        path.lineUp(unitSize)
        path.lineRight(width - unitSize * 2)
        path.lineDown(unitSize)
        path.lineRight(unitSize)
        path.lineDown(height - unitSize * 4)
        path.lineLeft(unitSize)
        path.lineDown(unitSize)
        path.lineLeft(width - unitSize * 2)
        path.lineUp(unitSize)
        path.lineLeft(unitSize)
        path.lineUp(height - unitSize * 3)
        path.close()
        canvas.drawPath(path, backgroundPaint)

        val titleSize = TextColorUtils.measureText(title, textPaint)
        var successPic = false
        bitmap?.let {
            // A mutable copy is made on every draw before scaling. Half the view height is passed
            // as both target dimensions.
            val bitmap = it.copy(it.config, true)
            val halfHeight = height / 2
            val newBitmap = BitmapScaler.scaleBitmap(bitmap, halfHeight, halfHeight, 1, true)
            newBitmap?.let {
                val titleSize = TextColorUtils.measureText(title, textPaint)
                // The gap is always (total - icon - text) / 3 = 2 units. For example, with width
                // 300, an icon of 50, text of 120 and unitSize 10: total 230, gap 20, leftOffset
                // 35, icon at x 55 and text at 125.
                val totalWidth = newBitmap.width + titleSize.x + unitSize * 6
                val splitWidth = (totalWidth - newBitmap.width - titleSize.x) / 3
                val leftOffset = width / 2 - totalWidth / 2
                canvas.drawBitmap(
                        newBitmap,
                        (leftOffset + splitWidth).toFloat(),
                        (height / 2 - newBitmap.height / 2 - unitSize / 2).toFloat(),
                        tintPaint
                )
                if (title.isNotEmpty()) {
                    canvas.drawText(
                            title,
                            (leftOffset + splitWidth + newBitmap.width + splitWidth).toFloat(),
                            (height / 2 + titleSize.y / 2 - unitSize / 2).toFloat(),
                            textPaint
                    )
                }
                // If the scaler returns null this stays false, and the title is drawn centered on
                // its own below.
                successPic = true
            }
        }
        if(!successPic) {
            canvas.drawText(
                    title,
                    (width / 2 - titleSize.x / 2).toFloat(),
                    (height / 2 + titleSize.y / 2 - unitSize / 2).toFloat(),
                    textPaint
            )
        }

        drawFlare(canvas)

        // Two translucent shadow bands along the bottom edge
        path.reset()
        // The first band follows the stepped bottom outline inside the body: unit squares at both
        // sides from `height - 3u` to `height - 2u`, plus the middle strip from `height - 2u` to
        // `height - u`.
        path.moveTo(0f, height.toFloat() - unitSize * 3)
        path.lineRight(unitSize)
        path.lineDown(unitSize)
        path.lineRight(width - unitSize * 2)
        path.lineUp(unitSize)
        path.lineRight(unitSize)
        path.lineDown(unitSize)
        path.lineLeft(unitSize)
        path.lineDown(unitSize)
        path.lineLeft(width - unitSize * 2)
        path.lineUp(unitSize)
        path.lineLeft(unitSize)
        path.lineUp(unitSize)
        path.close()
        canvas.drawPath(path, outlinePaint)

        path.reset()
        // The same outline shifted down one unit, so it shades just below the body. The two bands
        // do not overlap, so each area gets a single alpha-50 darkening.
        path.moveTo(0f, height.toFloat() - unitSize * 2)
        path.lineRight(unitSize)
        path.lineDown(unitSize)
        path.lineRight(width - unitSize * 2)
        path.lineUp(unitSize)
        path.lineRight(unitSize)
        path.lineDown(unitSize)
        path.lineLeft(unitSize)
        path.lineDown(unitSize)
        path.lineLeft(width - unitSize * 2)
        path.lineUp(unitSize)
        path.lineLeft(unitSize)
        path.lineUp(unitSize)
        path.close()
        canvas.drawPath(path, outlinePaint)
    }

    /**
     * Drawn only while the animator runs, so no stripe is left on screen once the sweep ends.
     */
    private fun drawFlare(canvas: Canvas) {
        if (flareAnimator.isRunning) {
            flareBitmap?.also {
                canvas.drawBitmap(it, flareBounds, flareRect, flarePaint)
            }
        }
    }

    private fun playFlare() {
        flareAnimator.start()
    }

    // Builds a small diagonal stripe bitmap that is stretched by unitSize when drawn
    private fun buildFlareBitmap() {
        flareBitmap?.recycle()
        setFlareBitmap(null)
        val heightUnits = height / unitSize
        val widthUnits = heightUnits + 8

        val bitmap = Bitmap.createBitmap(widthUnits, heightUnits + 1, Bitmap.Config.ARGB_4444)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.TRANSPARENT)
        canvas.drawRect(0f, 0f, 1f, 1f, clearPaint)
        val height = heightUnits.toFloat()

        // Each line rises at 45 degrees from (i, bottom) to (i + height, top). Two dim lines
        // followed by six bright ones form an 8-pixel band, which is why the width adds 8.
        for (i in 0..1)
            canvas.drawLine(i.toFloat(), height, i.toFloat() + height, 0f, stripePaint)

        for (i in 2..7)
            canvas.drawLine(i.toFloat(), height, i.toFloat() + height, 0f, brightStripePaint)
        setFlareBitmap(bitmap)
    }

    /**
     * `Observable.interval` first emits after 5 s and then every 5 s. Each tick on the main thread
     * scales to 1.1 (duration 200), back to 1 (duration 400), then plays the flare 300 ms later.
     * The returned Disposable is the only handle that stops the repetition.
     */
    fun startPulsing() =
            Observable
                    .interval(5000, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { interval ->
                        animateScale(1.1f, 200, Gravity.CENTER, object : AnimationCallback {
                            override fun onStart() {}

                            override fun onEnd() {
                                this@BannerButton.animateScale(1f, 400, Gravity.CENTER, object : AnimationCallback {
                                    override fun onStart() {}

                                    override fun onEnd() {
                                        // The no-argument `Handler` binds to the calling thread's
                                        // Looper, which is the main thread here because of
                                        // `observeOn`.
                                        Handler().postDelayed({
                                            playFlare()
                                        }, 300)
                                    }
                                })
                            }
                        })
                    }

    /**
     * `post` runs `setBitmap` on the view's UI thread whatever thread delivers the frame. A null
     * drawable clears the icon, and each frame also requests a layout.
     */
    override fun onNewFrame(drawable: BitmapDrawable?) {
        post {
            setBitmap(drawable?.bitmap)
        }
    }

    companion object
}
