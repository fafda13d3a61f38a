/*
 * Draws a bucket button whose bitmap is scaled to the view's height and centred. Bitmaps are
 * loaded on attach and recycled on detach, and nothing is drawn until a PurchaseChecker is set.
 * The purchase state picks the premium or normal image, and an unselected button is drawn in
 * grayscale. Without a purchase, a counter of zero or less shows the inactive image instead.
 */
package com.obnenor.unicorn.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.obnenor.unicorn.R
import com.obnenor.unicorn.helpers.BitmapUtils
import com.obnenor.unicorn.utils.PixelMazFont
import com.obnenor.unicorn.helpers.PurchaseChecker
import com.obnenor.unicorn.helpers.TextUtils

class BucketTool : View {
    private var bitmap: Bitmap? = null
    private var premiumBitmap: Bitmap? = null
    private var inactiveBitmap: Bitmap? = null
    private var paint: Paint? = null
    private var textPaint: Paint? = null

    constructor(context: Context) : super(context) {
        initPaints()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initPaints()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initPaints()
    }

    private fun initPaints() {
        paint = Paint()
        textPaint = Paint(paint)
        textPaint?.apply {
            color = Color.WHITE
            typeface = PixelMazFont.typeface
        }
    }

    /**
     * Drawn on the button only when not purchased; setting it redraws.
     */
    var counter: Int = 0
        set(counter) {
            field = counter
            invalidate()
        }

    private var helper: PurchaseChecker? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        bitmap = BitmapFactory.decodeResource(resources, R.drawable.bucket_btn)
        premiumBitmap = BitmapFactory.decodeResource(resources, R.drawable.bucket_btn_premium)
        inactiveBitmap = BitmapFactory.decodeResource(resources, R.drawable.bucket_unactive_btn)
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (helper == null) return
        if (bitmap == null || premiumBitmap == null || inactiveBitmap == null) return
        val viewHeight: Float = height.toFloat()
        // All three images use the normal bitmap's size and scale; e.g. a 40px-high bitmap in a
        // 120px view gives factor 3, so a 60px width becomes 180, and in a 300px-wide view left is
        // 150 - 90 = 60.
        val factor = viewHeight / bitmap!!.height

        val w = (bitmap!!.width * factor).toInt()
        val h = (bitmap!!.height * factor).toInt()
        val left = width / 2 - w / 2
        val top = height / 2 - h / 2
        // Source rect spans the whole normal bitmap and is reused for the other two images.
        val drawRect = Rect(0, 0, bitmap!!.width, bitmap!!.height)
        val dRect = Rect(left, top, left + w, top + h)

        // With no uses left and no purchase, only the inactive image is drawn and the counter is
        // skipped.
        if (counter <= 0 && helper!!.isPurchased() == false) {
            canvas.drawBitmap(inactiveBitmap!!, drawRect, dRect, paint)
            return
        }

        if (isSelected) {
            canvas.drawBitmap(if (helper?.isPurchased() == true) premiumBitmap!! else bitmap!!, drawRect, dRect, paint)
        } else {
            // A grayscale copy is built on every unselected draw, hence the DrawAllocation
            // suppression.
            val source = if (helper?.isPurchased() == true) premiumBitmap!! else bitmap!!
            canvas.drawBitmap(BitmapUtils.toGrayscale(source, false), drawRect, dRect, paint)
        }

        // Counter anchor sits 79% across and 29% down the drawn image.
        val startPoint = PointF(
            left + w * 0.79f,
            top + h * 0.29f)

        val textSize = h * 0.4f
        val counterString = "${counter}"

        if (helper?.isPurchased() == false) {
            textPaint!!.apply {
                this.textSize = textSize
                val bounds = TextUtils.measureText(counterString, this)

                // Subtracting half the measured extents centres the text on the anchor.
                canvas.drawText(counterString, startPoint.x - bounds.x/2, startPoint.y - bounds.y/2, this)
            }
        }
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        invalidate()
    }

    fun setBucketToolsHelper(bucketToolsHelper: PurchaseChecker) {
        helper = bucketToolsHelper
        invalidate()
    }

    /**
     * Bitmaps are reloaded in onAttachedToWindow, so a reattached view draws with fresh ones.
     */
    override fun onDetachedFromWindow() {
        bitmap?.recycle()
        inactiveBitmap?.recycle()
        premiumBitmap?.recycle()
        super.onDetachedFromWindow()
    }
}
