/*
 * Draws a pixel-art tool button: a RelativeLayout that hosts one ImageView for the tool icon and
 * paints its own background tile, active border, ring-shaped progress indicator and count badges
 * around it. Each small graphic is first rendered into a tiny bitmap on an art-pixel grid, 18 by
 * 18 for the cell and 7 high for badges. It is then stretched by pixelScale, which onLayout
 * derives from the view width. State and colour setters rebuild the bitmaps they affect and call
 * invalidate, and the overridden invalidate also switches the icon between its animation and its
 * static drawable. Bitmaps are recreated in onAttachedToWindow and recycled in
 * onDetachedFromWindow.
 */
package com.obnenor.unicorn.tools.view

import timber.log.Timber

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import assets.ToolAssets
import com.obnenor.unicorn.R
import com.obnenor.unicorn.view.FramePlayer
import com.obnenor.unicorn.boosters.ToolManager
import kotlin.math.max
import kotlin.math.roundToInt

class ToolButton: RelativeLayout {

    /**
     * Keys are negative values matched by modeFromId; QTE swaps the animation assets, hides the
     * border and moves the credit badge to the bottom corner, while PRIZE skips the background and
     * progress ring.
     */
    private enum class ToolMode(val key: Int) { MAIN(-1), QTE(-2), PRIZE(-3) }

    /**
     * Both badges are rebuilt here because their fill and text colours depend on active; the
     * repaint then starts or resets the icon animation through invalidate.
     */
    var active = false
        set(x) {
            field = x;
            creditBadge = getCreditBadge()
            bonusBadge = getBonusBadge()
            invalidate()
        }
    /**
     * A non-premium active button turns itself off once credit reaches zero or below. Setting
     * credit = 0 while active first rebuilds both badges through the active setter, then rebuilds
     * the credit badge again with the new digits.
     */
    var credit = 0
        set(x) {
            field = x
            if (active && !premium && x <= 0) {
                active = false
            }
            creditBadge = getCreditBadge()
            invalidate()
        }
    /**
     * Same switch-off rule as credit; the badge text is the value prefixed with a plus sign.
     */
    var bonus = 0
        set(x) {
            field = x
            if (active && !premium && x <= 0) {
                active = false
            }
            bonusBadge = getBonusBadge()
            invalidate()
        }
    var hasProgress = false
        set(x) { field = x; invalidate() }
    /**
     * Premium fills the progress ring completely when progress is shown, and getBadge then returns
     * no top badge.
     */
    var premium = false
        set(x) {
            field = x
            if (hasProgress) {
                progress = 100
            }
            invalidate()
        }
    /**
     * Percentage of ring pixels drawn by drawProgress; while premium any assigned value is
     * replaced by 100.
     */
    var progress = 0
        set(x) { field = if (premium) 100 else x; invalidate() }

    /**
     * Static icon shown while inactive; its bitmap is recycled by releaseIcon and releaseBitmaps.
     */
    private var iconDrawable: Drawable? = null

    /**
     * onMeasure keeps the view at a 120:126 width-to-height ratio.
     */
    private val arWidth get() = 120
    private val arHeight get() = 126

    /**
     * Grid size in art pixels; drawing multiplies these by pixelScale.
     */
    private val cellWidth = 18f
    private val cellHeight = 18f
    /**
     * Badge height in art pixels; badge width grows with the text length.
     */
    private val badgeSize = 7
    /**
     * View pixels per art pixel, set in onLayout to width / 20.
     */
    private var pixelScale: Float = 1f

    /**
     * QTE uses a different frame list, so the icon is reloaded on every change.
     */
    private var mode: ToolMode = ToolMode.MAIN
        set(x) {
            field = x;
            reloadIcon()
            invalidate()
            Timber.d("MODE_IS: " + mode.name)
        }
    var tool: ToolManager.Tool = ToolManager.Tool.BUCKET
        set(x) {
            field = x;
            reloadIcon()
            invalidate() }

    private val animatedIcon : FramePlayer by lazy { FramePlayer(context) }
    /**
     * Creating the view also binds the frame player to it; it becomes a child only in
     * onAttachedToWindow.
     */
    private val ivIcon : ImageView by lazy {
        ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            animatedIcon.startOnImageView(this)
        }
    }

    /**
     * Releases the previous icon and frames first, then decodes the tool's icon asset with bitmap
     * filtering off so scaled pixel art stays sharp; if decoding yields null, iconDrawable stays
     * null. The QTE or main frame list is then queued on the player.
     */
    private fun reloadIcon() {
        releaseIcon()

        iconDrawable = context.assets.open(ToolAssets.iconAsset(tool)).use {
            Drawable.createFromStream(it, null)?.also { it.isFilterBitmap = false }
        }

        if (mode == ToolMode.QTE) {
            ToolAssets.qteAssets(tool).forEach {
                animatedIcon.addMainAsset(it)
            }
        } else {
            ToolAssets.mainAssets(tool).forEach {
                animatedIcon.addMainAsset(it)
            }
        }
    }

    private fun addIconView() {
        addView(ivIcon)
    }

    private fun releaseIcon() {
        (iconDrawable as? BitmapDrawable)?.bitmap?.recycle()
        animatedIcon.release()
    }

    /**
     * rebuildBitmaps assigns fresh bitmaps after this, and onAttachedToWindow calls it before the
     * view draws again.
     */
    private fun recycleBitmaps() {
        backBitmap.recycle()
        borderBitmap.recycle()

    }

    /**
     * onAttachedToWindow recreates the badge bitmaps that are freed here.
     */
    private fun releaseBitmaps() {
        plusBadge?.recycle()
        creditBadge.recycle()
        bonusBadge.recycle()
        (iconDrawable as? BitmapDrawable)?.bitmap?.recycle()
    }

    private var attrs: AttributeSet? = null
    /**
     * Property initializers, including the bitmaps near the bottom of the class, run before this
     * body, so setters invoked from readAttributes can already recycle and rebuild them.
     */
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        this.attrs = attrs
        initialize()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        this.attrs = attrs
        initialize()
    }

    /**
     * The background colour is baked into the background bitmap, so it is rebuilt rather than just
     * repainted.
     */
    var bgColor: Int = Color.LTGRAY
        set(x) {field = x; rebuildBitmaps(); invalidate(); }

    var activeBorderColor: Int = Color.DKGRAY
        set(x) { field = x; rebuildBitmaps(); invalidate(); }

    /**
     * Badge fill and text colours take effect only when a badge is rebuilt, for example on a
     * change of active, credit or bonus or on attach; invalidate alone keeps the old badge
     * bitmaps.
     */
    private var activeCreditBadgeColor: Int = Color.DKGRAY
        set(x) { field = x; invalidate();}

    private var unactiveCreditBadgeColor: Int = Color.GRAY
        set(x) { field = x; invalidate(); }

    private var activeBonusBadgeColor: Int = Color.RED
        set(x) { field = x; invalidate(); };

    private var unactiveBonusBadgeColor: Int = Color.GRAY
        set(x) { field = x; invalidate(); }

    /**
     * Unlike the other badge colours, this one rebuilds the plus badge immediately.
     */
    private var plusBadgeColor: Int = Color.BLUE
        set(x) {
            field = x
            plusBadge?.recycle()
            plusBadge = getPlusBadge()
            invalidate();
        }
    private var creditActiveTextColor: Int = Color.RED
        set(x) { field = x; invalidate(); }

    private var creditUnActiveTextColor: Int = Color.BLACK
        set(x) { field = x; invalidate(); }

    private var bonusActiveTextColor: Int = Color.WHITE
        set(x) { field = x; invalidate(); }

    private var bonusUnActiveTextColor: Int = Color.WHITE
        set(x) { field = x; invalidate(); }

    /**
     * Only BOMB is recognised; any other attribute value falls back to BUCKET.
     */
    private fun toolFromId(id:Int): ToolManager.Tool {
        return when(id) {
            ToolManager.Tool.BOMB.value -> ToolManager.Tool.BOMB
            else -> ToolManager.Tool.BUCKET
        }
    }

    /**
     * Unknown keys, including the default -1, map to MAIN.
     */
    private fun modeFromId(id:Int): ToolMode {
        return when(id) {
            ToolMode.QTE.key -> ToolMode.QTE
            ToolMode.PRIZE.key -> ToolMode.PRIZE
            else -> ToolMode.MAIN
        }
    }

    private fun initialize() {
        readAttributes()

    }

    private fun drawBorderInto(sourceBitmap: Bitmap) {
        val canvas = Canvas(sourceBitmap)
        // Shapes are drawn in art-pixel coordinates into the cell-sized bitmap; drawBack stretches
        // the result.
        borderPaint.color = activeBorderColor

        val w = cellWidth.toInt()
        val h = cellHeight.toInt()
        buildBorderRects(w, h).forEach { canvas.drawRect(it, borderPaint) }
    }

    private fun buildBorderRects(w: Int, h: Int): List<RectF> = mutableListOf<RectF>().apply {
        //top
        add(RectF(1f, 1f, 2f, 2f))//corner
        // For w = 18 the straight top edge spans x 2 to 16, stopping short of the corners, which
        // get a single pixel each.
        add(RectF(2f, 0f, w - 2f, 1f))
        add(RectF(w - 1f, 1f, w - 2f, 2f))//corner

        //Right
        add(RectF(w - 1f, 2f, w.toFloat(), h - 2f))

        //bottom
        add(RectF(w - 2f, h - 2f, w - 1f, h - 1f))//corner
        add(RectF(2f, h - 1f, w - 2f, h.toFloat()))
        add(RectF(1f, h - 2f, 2f, h - 1f))//corner

        //Left
        add(RectF(0f, 2f, 1f, h - 2f))
    }

    /**
     * Returns one 1x1 rect per ring pixel, one pixel inside the border, ordered clockwise from the
     * top-left so the first n rects fill the ring progressively. For an 18x18 cell there are 4
     * corners plus 14 pixels on each side, 60 rects.
     */
    private fun buildProgressRects(w: Int, h: Int): List<RectF> = mutableListOf<RectF>().apply {
        //top
        add(RectF(2f, 2f, 3f, 3f))//corner
        for (i in 2..w - 3) add(RectF(i.toFloat(), 1f, i.toFloat() + 1f, 2f))
        add(RectF(w - 2f, 2f, w - 3f, 3f))//corner

        //Right
        for (i in 2..h - 3) add(RectF(w - 2f, i.toFloat(), w - 1f, i.toFloat() + 1f))

        //bottom
        add(RectF(w - 3f, h - 3f, w - 2f, h - 2f))//corner
        for (i in w - 2 downTo 3) add(RectF(i.toFloat(), h - 2f, i.toFloat() - 1f, h - 1f))
        add(RectF(2f, h - 3f, 3f, h - 2f))//corner

        //Left
        for (i in h - 3 downTo 2) add(RectF(1f, i.toFloat(), 2f, i.toFloat() + 1f))
    }

    /**
     * Fills a w-by-h ARGB_4444 bitmap with the colour, paints its four corner pixels with
     * transparentPaint and, with allowShadows, paints shadowPaint (black at alpha 64) along the
     * bottom edge.
     */
    private fun createTile(w: Int, h: Int, color: Int, allowShadows: Boolean): Bitmap {
        val tile = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444)
        val canvas = Canvas(tile)
        canvas.drawColor(color)

        //corners
        canvas.drawRect(0f, 0f, 1f, 1f, transparentPaint)
        canvas.drawRect(w.toFloat(), 0f, w.toFloat() - 1f, 1f, transparentPaint)
        canvas.drawRect(0f, h.toFloat() - 1f, 1f, h.toFloat(), transparentPaint)
        canvas.drawRect(w.toFloat(), h.toFloat(), w.toFloat() - 1f, h.toFloat() - 1f, transparentPaint)

        if (allowShadows) {
            canvas.drawRect(0f, h - 2f, 1f, h - 1f, shadowPaint)
            canvas.drawRect(w.toFloat(), h - 2f, w - 1f, h - 1f, shadowPaint)
            canvas.drawRect(1f, h - 1f, w - 1f, h.toFloat(), shadowPaint)
        }

        return tile
    }

    private val arr: IntArray get() = R.styleable.ToolButton

    private fun readAttributes() {
        setWillNotDraw(false)
        // setWillNotDraw(false) runs first so this ViewGroup gets onDraw even without XML
        // attributes, in which case the field defaults stay.
        if (null == attrs) return
        // Values are read by position in R.styleable.ToolButton, so these indices must follow that
        // array's order; the typed array is recycled in finally even if a read throws.
        context.theme.obtainStyledAttributes(attrs, arr, 0, 0).apply {
            try {
                hasProgress = getBoolean(10, hasProgress)
                bgColor = getColor(5, bgColor)
                activeBorderColor = getColor(4, activeBorderColor)
                activeCreditBadgeColor = getColor(6, activeCreditBadgeColor)
                unactiveCreditBadgeColor = getColor(8, unactiveCreditBadgeColor)
                activeBonusBadgeColor = getColor(0, activeBonusBadgeColor)
                unactiveBonusBadgeColor = getColor(2, unactiveBonusBadgeColor)
                plusBadgeColor = getColor(12, plusBadgeColor)
                creditActiveTextColor = getColor(7, creditActiveTextColor)
                creditUnActiveTextColor = getColor(9, creditUnActiveTextColor)
                bonusActiveTextColor = getColor(1, bonusActiveTextColor)
                bonusUnActiveTextColor = getColor(3, bonusUnActiveTextColor)

                // tool and mode are assigned last and each setter reloads the icon, so the reload
                // from mode sees both final values.
                tool = toolFromId(getInt(13, ToolManager.Tool.BUCKET.value))
                mode = modeFromId(getInt(11, ToolMode.MAIN.key))
            } finally {
                recycle()
            }
        }

    }

    private fun rebuildBitmaps() {
        recycleBitmaps()
        backBitmap = getBack()
        borderBitmap = getBorder()
    }

    private val bPaint: Paint  by lazy { Paint().apply { color = Color.BLACK } }
    private val borderPaint : Paint  by lazy { Paint().apply { color = Color.GRAY } }
    private val progressPaint : Paint  by lazy { Paint().apply { color = Color.RED } }
    private val transparentPaint : Paint  by lazy { Paint().apply { color = Color.TRANSPARENT } }
    private val shadowPaint : Paint  by lazy { Paint().apply { color = Color.argb(64, 0, 0, 0) } }
    private val creditTextPaint : Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            typeface = Typeface.create(ResourcesCompat.getFont(context, R.font.lato_bold), Typeface.NORMAL)
            color = Color.WHITE
        }
    }

    /**
     * Built during construction from the field defaults, then replaced by colour setters and on
     * attach.
     */
    private var backBitmap: Bitmap = getBack()
    private var borderBitmap: Bitmap = getBorder()
    private var plusBadge: Bitmap? = getPlusBadge()
    private var creditBadge: Bitmap = getCreditBadge()
    private var bonusBadge: Bitmap = getBonusBadge()

    /**
     * Recreates everything recycled on detach before the first draw, and adds the icon view that
     * onDetachedFromWindow removes.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        rebuildBitmaps()
        plusBadge = getPlusBadge()
        creditBadge = getCreditBadge()
        bonusBadge = getBonusBadge()
        reloadIcon()
        addIconView()
        invalidate()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        releaseIcon()
        recycleBitmaps()
        releaseBitmaps()
        removeAllViews()
    }

    /**
     * Every repaint request also syncs the icon: while active the frame player runs on the image
     * view, otherwise it is reset and the static drawable is shown. Since setters call invalidate,
     * this runs on every state change.
     */
    override fun invalidate() {
        super.invalidate()
    Timber.d("Invalidate")
    if (active) {
        animatedIcon.startOnImageView(ivIcon)
    } else {
        animatedIcon.reset()
        ivIcon.setImageDrawable(iconDrawable)
    }

    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (null != canvas) {
            // Paint order is background and border, then the progress ring, then badges on top.
            if (mode != ToolMode.PRIZE) {
                drawBack(canvas)
                drawProgress(canvas)
            }
            drawBadge(canvas)
        }
    }

    /**
     * Fits the largest 120:126 box into the offered sizes, ignoring the spec modes. For 240 x 400,
     * naiveHeight 252 fits, giving 240 x 252; for 240 x 200 it does not, so width becomes 200 *
     * 120 / 126 = 190 in integer division.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var warpedWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        var warpedHeight = View.MeasureSpec.getSize(heightMeasureSpec)
        val naiveHeight = arHeight * warpedWidth / arWidth
        if (naiveHeight > warpedHeight) {
            warpedWidth = warpedHeight * arWidth / arHeight
        } else {
            warpedHeight = naiveHeight
        }


        super.onMeasure(
            View.MeasureSpec.makeMeasureSpec(warpedWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(warpedHeight, View.MeasureSpec.EXACTLY))
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // pixelScale is width / (2 + 18); a 200 px wide view gives 10 view pixels per art pixel.
        setPixelInterpolatedSize((width / (2 + cellWidth)))
    }

    private fun drawProgress(canvas: Canvas) {
        if (hasProgress) {
            // Rects are rebuilt on each draw because the loop below scales them in place.
            val rects = buildProgressRects(cellWidth.toInt(), cellHeight.toInt())
            // Integer arithmetic: 60 rects at 45 percent gives 2700 / 100 = 27 rects.
            var sz = rects.size * progress / 100
            // Green up to 33, yellow 34 to 66, red for anything else, negative values included.
            progressPaint.color = when (progress) {
                in 0..33 -> ContextCompat.getColor(context, R.color.colorGreen)
                in 34..66 -> ContextCompat.getColor(context, R.color.colorYellow)
                else -> ContextCompat.getColor(context, R.color.colorRed)
            }

            rects.forEach {
                // Post-decrement means exactly the first sz rects are drawn.
                if (0 < sz--) {
                    // shift below the 2px top margin and scale to view pixels
                    it.left *= pixelScale
                    it.top = (it.top + 2f) * pixelScale
                    it.right *= pixelScale
                    it.bottom = (it.bottom + 2f) * pixelScale
                    canvas.drawRect(it, progressPaint)
                }
            }
        }
    }

    private fun getBack(): Bitmap {
        val back = Bitmap.createBitmap(cellWidth.toInt(), cellHeight.toInt(), Bitmap.Config.ARGB_4444)
        // A 16x17 tile is stretched into x 1 to 17 and y 1 to 18 of the 18x18 bitmap, leaving a
        // free column on each side and a free top row.
        val bmp = createTile(cellWidth.toInt() - 2, cellHeight.toInt() - 1, bgColor, true)
        val canvas = Canvas(back)

        canvas.drawBitmap(bmp, Rect(0, 0, bmp.width, bmp.height), RectF(1f, 1f, back.width-1f, back.height.toFloat()), bPaint)
        bmp.recycle()
        return back
    }

    private fun getBorder(): Bitmap {
        val result = Bitmap.createBitmap(cellWidth.toInt(), cellHeight.toInt(), Bitmap.Config.ARGB_4444)
        drawBorderInto(result)
        return result
    }

    private fun drawBack(canvas: Canvas) {
        // Both bitmaps are stretched into the band from y = 2 * pixelScale to 20 * pixelScale and
        // from x 0 to width - 2 * pixelScale.
        canvas.drawBitmap(backBitmap, Rect(0, 0, backBitmap.width, backBitmap.height), RectF(0f, 2f * pixelScale, width - 2f * pixelScale, 2f * pixelScale + cellHeight * pixelScale), bPaint)
        if (active && mode != ToolMode.QTE) {
            canvas.drawBitmap(borderBitmap, Rect(0, 0, borderBitmap.width, borderBitmap.height), RectF(0f, 2f * pixelScale, width - 2f * pixelScale, 2f * pixelScale + cellHeight * pixelScale), bPaint)
        }
    }

    /**
     * Badges are badgeSize * pixelScale tall, with width scaled by each bitmap's aspect ratio and
     * right-aligned; in QTE the credit or plus badge goes to the bottom-right and the bonus badge
     * to the top-right.
     */
    private fun drawBadge(canvas: Canvas) {

        getBadge()?.also {
            val ratio = it.width / it.height.toFloat()
            val ar = if (ratio < 0) {
                1f
            } else {
                ratio
            }
            canvas.drawBitmap(it, Rect(0, 0, it.width, it.height), if (mode == ToolMode.QTE) {
                RectF(width - badgeSize * pixelScale * ar, height - badgeSize * pixelScale, width.toFloat(), height.toFloat())
            } else {
                RectF(width - badgeSize * pixelScale * ar, 0f, width.toFloat(), badgeSize * pixelScale)
            }, bPaint)
        }

        if (mode == ToolMode.QTE) {
            val bonusRatio = bonusBadge.width / bonusBadge.height.toFloat()
            val ar2 = if (bonusRatio < 0) {
                1f
            } else {
                bonusRatio
            }
            canvas.drawBitmap(bonusBadge, Rect(0, 0, bonusBadge.width, bonusBadge.height),
                    RectF(width - badgeSize * pixelScale * ar2, 0f, width.toFloat(), badgeSize * pixelScale), bPaint)
        }


    }

    /**
     * Premium shows no top badge, a positive credit shows the count and otherwise the plus badge
     * is used.
     */
    private fun getBadge(): Bitmap? = when {
        premium -> null
        credit > 0 -> creditBadge
        else -> plusBadge
    }

    /**
     * A 7x7 shadowed tile with the plus icon resource stretched into its inner area from 1 to 6.
     */
    private fun getPlusBadge(): Bitmap {
        val bmp = createTile(badgeSize, badgeSize, plusBadgeColor, true)
        val bPlus = BitmapFactory.decodeResource(resources, R.drawable.ic_plus)
        Canvas(bmp).drawBitmap(bPlus, Rect(0, 0, bPlus.width, bPlus.height), RectF(1f, 1f, bmp.width - 1f, bmp.height - 1f), bPaint)
        bPlus.recycle()
        return bmp
    }


    /**
     * Text is measured at textSize 100 (ten times the badge scale) while the tile is built at art
     * scale and stretched tenfold, so the text is drawn sharp. Each 10 text pixels beyond 40 add
     * one art pixel of width: a measured width of 63 rounds to 6, giving widthK 7 + 2 = 9 and a 90
     * x 70 bitmap.
     */
    private fun getCreditBadge(): Bitmap {
        val text = credit.toString()
        val scaleK = 10
        creditTextPaint.textSize = 10.0f * scaleK

        val creditRect = Rect()
        creditTextPaint.getTextBounds(text, 0, text.length, creditRect)

        val widthK = badgeSize + max(0, (creditRect.width() / 1f / scaleK).roundToInt().toInt() - 4)
        val bmp = createTile(widthK, badgeSize, if (active) activeCreditBadgeColor else unactiveCreditBadgeColor, false)
        val resultBitmap = Bitmap.createBitmap((widthK * scaleK).toInt(), (badgeSize * scaleK).toInt(), Bitmap.Config.ARGB_4444)
        val canvas = Canvas(resultBitmap)

        canvas.drawBitmap(bmp, Rect(0, 0, bmp.width, bmp.height), RectF(0f, 0f, resultBitmap.width.toFloat(), resultBitmap.height.toFloat()), bPaint)
        bmp.recycle()
        // Centres the text and then scales the offset by 0.8, shifting it left; for width 90 and
        // text 63 this is (45 - 31.5) * 0.8 = 10.8. The baseline sits half the text height below
        // the vertical centre.
        val creditTextX = (((resultBitmap.width/2f)-(creditRect.width()/2f))*0.8f)

        val creditTextY = resultBitmap.height/2f + creditRect.height()/2f
        creditTextPaint.color = if (active) creditActiveTextColor else creditUnActiveTextColor
        canvas.drawText(text, creditTextX, creditTextY, creditTextPaint)
        return resultBitmap
    }


    /**
     * Same layout as the credit badge; it shares creditTextPaint, so size and colour are set again
     * on each call.
     */
    private fun getBonusBadge(): Bitmap {
        val text = "+$bonus"
        val scaleK = 10
        creditTextPaint.textSize = 10.0f * scaleK
        val creditRect = Rect()
        creditTextPaint.getTextBounds(text, 0, text.length, creditRect)

        val widthK = badgeSize + max(0, (creditRect.width() / 1f / scaleK).roundToInt().toInt() - 4)
        val bmp = createTile(widthK, badgeSize, if (active) activeBonusBadgeColor else unactiveBonusBadgeColor, false)
        val resultBitmap = Bitmap.createBitmap((widthK * scaleK).toInt(), (badgeSize * scaleK).toInt(), Bitmap.Config.ARGB_4444)
        val canvas = Canvas(resultBitmap)

        canvas.drawBitmap(bmp, Rect(0, 0, bmp.width, bmp.height), RectF(0f, 0f, resultBitmap.width.toFloat(), resultBitmap.height.toFloat()), bPaint)
        bmp.recycle()
        val creditTextX = (((resultBitmap.width/2f)-(creditRect.width()/2f))*0.8f)

        val creditTextY = resultBitmap.height/2f + creditRect.height()/2f
        creditTextPaint.color = if (active) bonusActiveTextColor else bonusUnActiveTextColor
        canvas.drawText(text, creditTextX, creditTextY, creditTextPaint)
        return resultBitmap
    }

    private fun setPixelInterpolatedSize(value: Float) {
        pixelScale = value
        // Posted so the child layout-param change happens after the current layout pass.
        post(::updateIconPosition)
    }

    /**
     * Sizes the icon to width - 4 * pixelScale by height - 5 * pixelScale and shifts it one art
     * pixel right and three down. requestLayout runs only on a size change because the next
     * onLayout posts this method again.
     */
    private fun updateIconPosition() {
        if (0 != width && 0 != height) {
            val ivW = (width - 4 * pixelScale).toInt()
            val ivH = (height - 5 * pixelScale).toInt()
            val lParams = ivIcon.layoutParams
            if (ivW != lParams.width || ivH != lParams.height) {
                lParams.width = ivW
                lParams.height = ivH
                ivIcon.translationX = pixelScale
                ivIcon.translationY = pixelScale * 3
                ivIcon.requestLayout()

                Timber.d("updateIconPosition ${width}, ${height}, ${pixelScale}")

            }
        }
    }
}
