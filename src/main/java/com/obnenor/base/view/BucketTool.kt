/*
 * Draws a button bitmap scaled to the view's height and centred in it, picking one of three
 * bitmaps by premium status and counter, and overlays the counter number for non-premium users.
 * Bitmaps are decoded when the view is attached and recycled when it is detached, so onDraw
 * depends on them being set first. Changing the counter, the selection or the helper each trigger
 * a redraw.
 */
package com.obnenor.base.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.obnenor.base.R
import app.ui.loadPixelFont
import com.obnenor.base.util.PremiumChecker
import com.obnenor.unicorn.utils.BitmapUtils
import com.obnenor.unicorn.utils.TextColorUtils

class BucketTool : View {
    private lateinit var background: Bitmap
    private lateinit var backgroundPremium: Bitmap
    private lateinit var backgroundInactive: Bitmap
    /**
     * While this is null, onDraw always draws the inactive bitmap, whatever the counter.
     */
    private var bucketToolsHelper: PremiumChecker? = null
    var counter: Int = 0
        set(value) {
            // Invalidating here means callers only assign the value; the badge refreshes on the
            // next draw.
            field = value
            invalidate()
        }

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
        this.paint = Paint()
        // Copies the base paint's settings, then only the colour is changed to white for the badge
        // text.
        this.textPaint = Paint(paint).apply {
            color = Color.WHITE
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        background = BitmapFactory.decodeResource(resources, R.drawable.bucket_btn)
        backgroundPremium = BitmapFactory.decodeResource(resources, R.drawable.bucket_btn_premium)
        backgroundInactive = BitmapFactory.decodeResource(resources, R.drawable.bucket_unactive_btn)
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val desiredHeight = height.toFloat()
        // Scale keeps the aspect ratio: a 120 px tall view and a 60x80 bitmap give factor 2, so it
        // is drawn 160 wide and 120 tall.
        val factor = desiredHeight / background.height
        val desiredWidth = (background.width * factor).toInt()
        val desiredHeightInt = (background.height * factor).toInt()

        // Centres the scaled bitmap; a 300 px wide view with a 160 px bitmap gives originX 70.
        val originX = (width / 2) - (desiredWidth / 2)
        val originY = (height / 2) - (desiredHeightInt / 2)

        val mFrom = Rect(0, 0, background.width, background.height)
        val mTo = Rect(originX, originY, originX + desiredWidth, originY + desiredHeightInt)

        val h = bucketToolsHelper
        // The active look needs a helper plus either a positive counter or premium; otherwise the
        // inactive bitmap is drawn.
        if(h != null && (counter > 0 || h.isPremium())) {
            val bg = if(h.isPremium()) backgroundPremium else background

            if(isSelected) {
                canvas.drawBitmap(bg, mFrom, mTo, paint)
            } else {
                // An unselected but active button is drawn as a grayscale copy of the chosen
                // bitmap.
                canvas.drawBitmap(BitmapUtils.toGrayscale(bg, false), mFrom, mTo, paint)
            }

            // Counter badge anchor, relative to the drawn bitmap
            val tp = PointF(originX + desiredWidth * 0.79.toFloat(), originY + desiredHeightInt * 0.29.toFloat())
            // Text size is 40% of the drawn bitmap height, so the badge scales with the view.
            val textSize = desiredHeightInt * 0.4f
            if (!h.isPremium()) {
                this.textPaint?.let {
                    it.textSize = textSize
                    it.typeface = context.loadPixelFont()
                }

                val text = counter.toString()
                val tsize: Point = TextColorUtils.measureText(text, textPaint!!)

                // Subtracting half the width and adding half the height centres the text on the
                // anchor, since drawText takes the baseline as y.
                val tx = tp.x - tsize.x / 2
                val ty = tp.y + tsize.y / 2

                canvas.drawText(text, tx, ty, textPaint!!)
            }
        } else {
            canvas.drawBitmap(backgroundInactive, mFrom, mTo, paint)
        }
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)

        invalidate()
    }

    fun setBucketToolsHelper(bucketToolsHelper: PremiumChecker) {
        this.bucketToolsHelper = bucketToolsHelper
        invalidate()
    }

    override fun onDetachedFromWindow() {
        // Recycled bitmaps are decoded again in onAttachedToWindow if the view is reattached.
        background.recycle()
        backgroundInactive.recycle()
        backgroundPremium.recycle()
        super.onDetachedFromWindow()
    }
}
