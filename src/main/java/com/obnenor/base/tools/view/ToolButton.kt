/*
 * A RelativeLayout that draws a pixel-art tool button on an 18x18 art-pixel grid scaled to the
 * view width. It draws a background tile, a border while active, an optional progress ring and a
 * top-right badge showing either the credit count or a plus tile. Each public setter updates its
 * baked bitmaps and then calls invalidate. The overridden invalidate switches the child ImageView
 * between the static icon and a FramePlayer animation. Constructors and onAttachedToWindow build
 * the bitmaps and onDetachedFromWindow recycles them. onLayout derives pixelSize from the width,
 * and its setter posts updateIconPosition to fit the icon inside the frame.
 */
package com.obnenor.base.tools.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.obnenor.base.R
import app.ui.loadPixelFont
import assets.ToolAssets
import com.obnenor.unicorn.boosters.ToolManager
import com.obnenor.unicorn.view.FramePlayer
import timber.log.Timber

import kotlin.math.max
import kotlin.math.roundToInt

class ToolButton : RelativeLayout {

    /**
     * Every rect drawn on screen is defined in these art-pixel units and multiplied by pixelSize.
     */
    private val cellWidth = 18f
    private val cellHeight = 18f
    /**
     * Badge height in art pixels; credit badges widen past this for longer numbers, plus badges
     * stay square.
     */
    private val badgeSize = 7
    /**
     * Only the ratio of arWidth to arHeight matters; onMeasure uses it to derive one side from the
     * other.
     */
    private val arWidth: Int
        get() = 120
    private val arHeight: Int
        get() = 126

    /**
     * Screen pixels per art pixel, set in onLayout. Setting it posts updateIconPosition so the
     * child is resized after the current layout pass rather than inside it.
     */
    private var pixelSize = 1f
        set(value) {
            field = value
            post {
                updateIconPosition()
            }
        }

    /**
     * Stored by the constructors before init so readAttributes can read styled attributes; it
     * stays null for views created in code.
     */
    private var attrs: AttributeSet? = null

    /**
     * Animation shown while active; loadIcon fills it with the tool's main assets.
     */
    private val animatedIcon by lazy { FramePlayer(context) }
    /**
     * Single child view showing either the static icon or the animation; attachIconView adds it
     * and updateIconPosition sizes it.
     */
    private val ivIcon by lazy {
        ImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            adjustViewBounds = true
        }
    }

    /**
     * Changing the tool reloads both the static icon and the animation frames.
     */
    var tool: ToolManager.Tool = ToolManager.Tool.BUCKET
        set(value) {
            field = value
            loadIcon()
            invalidate()
        }

    /**
     * The credit badge's background and text colors depend on active, so it is rebuilt; invalidate
     * then starts or stops the animation.
     */
    var active: Boolean = false
        set(value) {
            field = value
            creditBadge = createCreditBadge()
            invalidate()
        }

    var credit: Int = 0
        set(value) {
            field = value
            // A non-premium button with no credit left is switched off. That assignment runs the
            // active setter, which builds a badge, and the next line builds it again with the new
            // count.
            if (active && !premium && value <= 0) {
                active = false
            }
            creditBadge = createCreditBadge()
            invalidate()
        }

    var hasProgress: Boolean = false
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Premium forces a full ring, storing 100 whatever value is given.
     */
    var progress: Int = 0
        set(value) {
            field = if (premium) 100 else value
            invalidate()
        }

    var bgColor: Int = Color.LTGRAY
        set(value) {
            field = value
            // rebuildBitmaps recycles the current bitmaps first, so these must already exist;
            // constructors create them before init, which can reach this setter through
            // attributes.
            rebuildBitmaps()
            invalidate()
        }

    var activeBorderColor: Int = Color.DKGRAY
        set(value) {
            field = value
            rebuildBitmaps()
            invalidate()
        }

    /**
     * The badge colors are read only in createCreditBadge, so a change appears after the next
     * badge rebuild from a credit, active or attach change.
     */
    private var activeCreditBadgeColor: Int = Color.DKGRAY
        set(value) {
            field = value
            invalidate()
        }

    private var unactiveCreditBadgeColor: Int = Color.GRAY
        set(value) {
            field = value
            invalidate()
        }

    private var plusBadgeColor: Int = Color.BLUE
        set(value) {
            field = value
            // The color is baked into the plus badge, so the old bitmap is freed and a new one is
            // drawn.
            plusBadge?.recycle()
            plusBadge = createPlusBadge()
            invalidate()
        }

    private var creditActiveTextColor: Int = Color.RED
        set(value) {
            field = value
            invalidate()
        }


    private var creditUnActiveTextColor: Int = Color.BLACK
        set(value) {
            field = value
            invalidate()
        }

    var premium: Boolean = false
        set(value) {
            field = value
            // Reassigning progress goes through its setter, which now stores 100 because premium
            // is set.
            if (hasProgress) {
                progress = 100
            }
            invalidate()
        }

    /**
     * Bitmap filtering is off on every paint so stretched bitmaps keep hard art-pixel edges.
     */
    private val bitmapPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            isFilterBitmap = false
        }
    }

    private val borderPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.GRAY
            isFilterBitmap = false
        }
    }
    private val progressPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.RED
            isFilterBitmap = false
        }
    }
    private val transparentPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.TRANSPARENT
            // CLEAR erases to transparent; createTileBitmap uses it to cut the tile corners.
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            isFilterBitmap = false
        }
    }
    private val shadowPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            // Alpha 50 of 255 gives a faint dark overlay for tile shading.
            alpha = 50
            isFilterBitmap = false
        }
    }
    private val creditTextPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            // createCreditBadge overwrites this size before measuring.
            textSize = 12f
            typeface = context.loadPixelFont()
            isFilterBitmap = false
        }
    }

    /**
     * Static image shown while inactive; its bitmap is recycled on release.
     */
    private var icon: Drawable? = null
    private lateinit var backBitmap: Bitmap
    private lateinit var borderBitmap: Bitmap
    private var plusBadge: Bitmap? = null
    private lateinit var creditBadge: Bitmap

    /**
     * Every constructor builds all four bitmaps before init, because attribute setters may recycle
     * or redraw them.
     */
    constructor(context: Context) : super(context) {
        backBitmap = createBackBitmap()
        borderBitmap = createBorderBitmap()
        plusBadge = createPlusBadge()
        creditBadge = createCreditBadge()

        init()
    }

    constructor(context: Context, attrs: AttributeSet?) :
            super(context, attrs)
    {
        backBitmap = createBackBitmap()
        borderBitmap = createBorderBitmap()
        plusBadge = createPlusBadge()
        creditBadge = createCreditBadge()
        this.attrs = attrs

        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr)
    {
        backBitmap = createBackBitmap()
        borderBitmap = createBorderBitmap()
        plusBadge = createPlusBadge()
        creditBadge = createCreditBadge()
        this.attrs = attrs

        init()
    }

    private fun init() {
        readAttributes()
    }

    private fun readAttributes() {
        // A ViewGroup skips onDraw by default; without this only the child icon would show.
        setWillNotDraw(false)

        // Each value defaults to the current field and is assigned through its setter, so bitmaps
        // and the icon are rebuilt as attributes load. The finally block recycles the TypedArray
        // even if a lookup throws.
        attrs?.let { atts ->
            val arr = context.theme.obtainStyledAttributes(atts, R.styleable.ToolView, 0, 0)
            arr.run {
                try {
                    hasProgress = getBoolean(R.styleable.ToolView_tl_hasProgress, hasProgress)
                    bgColor = getColor(R.styleable.ToolView_tl_color, bgColor)
                    activeBorderColor =
                        getColor(R.styleable.ToolView_tl_borderActiveColor, activeBorderColor)
                    activeCreditBadgeColor = getColor(
                        R.styleable.ToolView_tl_creditActiveBackgroundColor,
                        activeCreditBadgeColor
                    )
                    unactiveCreditBadgeColor = getColor(
                        R.styleable.ToolView_tl_creditUnActiveBackgroundColor,
                        unactiveCreditBadgeColor
                    )
                    plusBadgeColor =
                        getColor(R.styleable.ToolView_tl_plusBackgroundColor, plusBadgeColor)
                    creditActiveTextColor =
                        getColor(R.styleable.ToolView_tl_creditActiveTextColor, creditActiveTextColor)
                    creditUnActiveTextColor =
                        getColor(R.styleable.ToolView_tl_creditUnActiveTextColor, creditUnActiveTextColor)
                    tool = toTool(getInt(R.styleable.ToolView_tl_tool, ToolManager.Tool.BUCKET.value))

                } finally {
                    recycle()
                }
            }
        }
    }

    /**
     * Only BOMB is matched; any other stored value, including unknown ones, becomes BUCKET.
     */
    private fun toTool(value: Int): ToolManager.Tool {
        return when (value) {
            ToolManager.Tool.BOMB.value -> ToolManager.Tool.BOMB
            else -> ToolManager.Tool.BUCKET
        }
    }

    private fun loadIcon() {
        // The previous icon bitmap and animation are released first so tool changes and
        // reattachment do not keep the old ones alive.
        releaseIcon()
        icon = context.assets.open(ToolAssets.iconAsset(tool)).use { Drawable.createFromStream(it, null) }
                .also { it.isFilterBitmap = false }
        // Each asset of the tool is added to the player that releaseIcon has just released.
        ToolAssets.mainAssets(tool).forEach { animatedIcon.addMainAsset(it) }
    }

    private fun releaseIcon() {
        (icon as? BitmapDrawable)?.run {
            bitmap.recycle()
        }
        animatedIcon.release()
    }

    /**
     * Only the frame bitmaps depend on bgColor and activeBorderColor; the badges are rebuilt by
     * their own setters.
     */
    private fun rebuildBitmaps() {
        recycleBitmaps()
        backBitmap = createBackBitmap()
        borderBitmap = createBorderBitmap()
    }

    private fun releaseBitmaps() {
        plusBadge?.recycle()
        creditBadge.recycle()
        (icon as? BitmapDrawable)?.run {
            bitmap.recycle()
        }
    }

    private fun recycleBitmaps() {
        backBitmap.recycle()
        borderBitmap.recycle()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        // Two extra cells give a 20-cell width: the frame spans 18 and the badge overhangs the
        // last 2. Example: width 200 gives pixelSize 10 and a frame from 0 to 180.
        pixelSize = width / (cellWidth + 2)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var wSize = MeasureSpec.getSize(widthMeasureSpec)
        var hSize = MeasureSpec.getSize(heightMeasureSpec)
        var w: Int
        var h: Int

        // Height follows the offered width at 120:126; if that overflows the offered height,
        // height is capped and width derived instead. Example: 240x400 gives 240x252; 240x200
        // gives h 200, w 24000/126 = 190 by integer division. Both sides are then forced EXACTLY
        // regardless of the incoming spec modes.
        h = arHeight * wSize / arWidth
        if (h > hSize) {
            h = hSize
            w = arWidth * hSize / arHeight
        } else {
            w = wSize
        }

        val hSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
        val wSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY)

        super.onMeasure(wSpec, hSpec)
    }

    /**
     * Recreates everything detach freed, then adds the icon view. onDetachedFromWindow removes all
     * views, so reattaching does not add the child twice.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        rebuildBitmaps()
        plusBadge = createPlusBadge()
        creditBadge = createCreditBadge()
        loadIcon()
        attachIconView()
        invalidate()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        releaseIcon()
        recycleBitmaps()
        releaseBitmaps()
        removeAllViews()
    }

    private fun attachIconView() {
        this.addView(ivIcon)
    }

    private fun updateIconPosition() {
        // Before the first layout there is no size to fit.
        if (this.width == 0 || this.height == 0)
            return

        val ivLp = ivIcon.layoutParams

        // The icon is inset 4 art pixels across and 5 down, then shifted 1 right and 3 down into
        // the frame. Example: 200x210 view with pixelSize 10 gives a 160x160 icon at (10, 30).
        val width = (this.width - pixelSize * 4).toInt()
        val height = (this.height - pixelSize * 5).toInt()

        // Layout is requested only when the size differs; without this, each onLayout would post
        // another request and loop.
        if (width != ivLp.width || height != ivLp.height) {
            ivLp.width = width
            ivLp.height = height
            ivIcon.translationX = pixelSize
            ivIcon.translationY = pixelSize * 3
            ivIcon.requestLayout()
            Timber.d("updateIconPosition ${this.width}, ${this.height}, $pixelSize")
        }
    }

    /**
     * Every public setter ends here, so this keeps the child in step with active. Active plays the
     * animation on ivIcon; inactive resets the player and restores the static drawable.
     */
    override fun invalidate() {
        super.invalidate()
        Timber.d("Invalidate")
        if (active) {
            animatedIcon.startOnImageView(ivIcon)
        } else {
            animatedIcon.reset()
            ivIcon.setImageDrawable(icon)
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // The draw order layers the frame first, the progress ring over it and the badge on top.
        canvas?.let {
            drawButtonFrame(it)
            drawProgress(it)
            drawBadge(it)
        }
    }

    private fun drawButtonFrame(canvas: Canvas) {
        backBitmap.let {
            // The 18x18 bitmap is stretched to the full width minus 2 art pixels and placed 2 art
            // pixels down, leaving the top strip for the badge overhang. The border bitmap uses
            // the same rect so it lines up exactly.
            canvas.drawBitmap(
                it,
                Rect(0, 0, it.width, it.height),
                RectF(
                    0f,
                    2f * pixelSize,
                    width.toFloat() - 2f * pixelSize,
                    2f * pixelSize + cellHeight * pixelSize
                ),
                bitmapPaint
            )
        }

        if (active) {
            borderBitmap.let {
                canvas.drawBitmap(
                    it,
                    Rect(0, 0, it.width, it.height),
                    RectF(
                        0f,
                        2f * pixelSize,
                        width.toFloat() - 2f * pixelSize,
                        2f * pixelSize + cellHeight * pixelSize
                    ),
                    bitmapPaint
                )
            }
        }
    }

    private fun drawBadge(canvas: Canvas) {
        val cb = currentBadge()

        cb?.let {
            // Using the bitmap's own aspect ratio lets wider credit badges extend leftward from
            // the right edge. Example: pixelSize 10 and a 7x7 plus badge fill width-70..width,
            // 0..70.
            var aspectRatio = it.width.toFloat() / it.height.toFloat()
            if (aspectRatio < 0)
                aspectRatio = 1f
            canvas.drawBitmap(
                cb,
                Rect(0, 0, cb.width, cb.height),
                RectF(
                    width.toFloat() - badgeSize * pixelSize * aspectRatio,
                    0f,
                    width.toFloat(),
                    badgeSize * pixelSize
                ),
                bitmapPaint
            )
        }
    }

    private fun createBackBitmap(): Bitmap {
        // The 16x17 tile is drawn 1:1 into x 1..17, y 1..18 of the 18x18 canvas, leaving a
        // transparent column on each side and a transparent top row.
        val creatingBitmap = Bitmap.createBitmap(
            cellWidth.toInt(),
            cellHeight.toInt(),
            Bitmap.Config.ARGB_4444
        )
        val tileBitmap = createTileBitmap(
            cellWidth.toInt() - 2,
            cellHeight.toInt() - 1,
            bgColor,
            true
        )

        val canvas = Canvas(creatingBitmap)
        canvas.drawBitmap(
            tileBitmap,
            Rect(0, 0, tileBitmap.width, tileBitmap.height),
            RectF(1f, 1f, creatingBitmap.width - 1f, creatingBitmap.height.toFloat()),
            bitmapPaint
        )

        tileBitmap.recycle()

        return creatingBitmap
    }

    private fun createBorderBitmap(): Bitmap {
        val creatingBitmap = Bitmap.createBitmap(
            cellWidth.toInt(),
            cellHeight.toInt(),
            Bitmap.Config.ARGB_4444
        )

        drawBorderRects(creatingBitmap)

        return creatingBitmap
    }

    /**
     * The tile is filled with color, its corners are cut with the CLEAR paint and, when addShadow
     * is set, its bottom edge and the pixels above the bottom corners are darkened with
     * shadowPaint.
     */
    private fun createTileBitmap(
        cellsWidth: Int,
        cellsHeight: Int,
        color: Int,
        addShadow: Boolean = false
    ): Bitmap {
        val creatingBitmap =
            Bitmap.createBitmap(cellsWidth, cellsHeight, Bitmap.Config.ARGB_4444)
        val canvas = Canvas(creatingBitmap)
        canvas.drawColor(color)

        canvas.drawRect(0f, 0f, 1f, 1f, transparentPaint)       // LT
        canvas.drawRect(
            cellsWidth.toFloat(),
            0f,
            cellsWidth.toFloat() - 1,
            1f,
            transparentPaint
        )                                                              // RT
        canvas.drawRect(
            0f,
            cellsHeight.toFloat() - 1,
            1f,
            cellsHeight.toFloat(),
            transparentPaint
        )                     // LB
        canvas.drawRect(
            cellsWidth.toFloat(),
            cellsHeight.toFloat(),
            cellsWidth.toFloat() - 1,
            cellsHeight.toFloat() - 1,
            transparentPaint
        )   // RB

        if (addShadow) {
            canvas.drawRect(
                0f,
                cellsHeight.toFloat() - 2,
                1f,
                cellsHeight.toFloat() - 1,
                shadowPaint
            )       // LM
            canvas.drawRect(
                cellsWidth.toFloat(),
                cellsHeight.toFloat() - 2,
                cellsWidth.toFloat() - 1,
                cellsHeight.toFloat() - 1,
                shadowPaint
            )   // RM
            canvas.drawRect(
                1f,
                cellsHeight.toFloat() - 1,
                cellsWidth.toFloat() - 1,
                cellsHeight.toFloat(),
                shadowPaint
            )        // MB
        }

        return creatingBitmap
    }

    private fun currentBadge(): Bitmap? {
        // Premium shows no badge; positive credit shows the count; zero or negative credit shows
        // the plus tile.
        if (premium)
            return null

        return if (credit > 0)
            creditBadge
        else
            plusBadge
    }

    private fun createCreditBadge(): Bitmap {
        val text = "$credit"
        // The text is measured at ten times size to keep sub-pixel width. Example: text 60 px wide
        // gives 6 art pixels, 6 - 4 = 2 extra, so the badge is 9 wide; up to 4 art pixels of text
        // fit the base width.
        val interpolation = 10f
        creditTextPaint.textSize = 10f * interpolation
        val rect = Rect()
        creditTextPaint.getTextBounds(text, 0, text.length, rect)

        val badgeWidth = badgeSize + max(0, (rect.width() / interpolation).roundToInt() - 4)
        val background = createTileBitmap(
            badgeWidth,
            badgeSize,
            if (active) activeCreditBadgeColor else unactiveCreditBadgeColor
        )
        // The badge is rendered at ten times resolution so the text stays legible; the art-pixel
        // tile is scaled up behind it.
        val creatingBitmap = Bitmap.createBitmap(
            (badgeWidth * interpolation).toInt(),
            (badgeSize * interpolation).toInt(),
            Bitmap.Config.ARGB_4444
        )
        val canvas = Canvas(creatingBitmap)
        canvas.drawBitmap(
            background,
            Rect(0, 0, background.width, background.height),
            RectF(0f, 0f, creatingBitmap.width.toFloat(), creatingBitmap.height.toFloat()),
            bitmapPaint
        )

        background.recycle()

        // x centres the text and then scales it by 0.8 toward the left. y puts the baseline half
        // the text height below the middle. Example: a 90 px bitmap and 60 px text give x = (45 -
        // 30) * 0.8 = 12.
        val x = (creatingBitmap.width / 2f - rect.width() / 2f) * 0.8f
        val y = creatingBitmap.height / 2f + rect.height() / 2f

        // The text paint is shared between builds, so its color is set every time.
        creditTextPaint.color = if (active) creditActiveTextColor else creditUnActiveTextColor

        canvas.drawText(text, x, y, creditTextPaint)

        return creatingBitmap
    }

    private fun createPlusBadge(): Bitmap {
        // The resource is stretched into the inner 5x5 art pixels of the 7x7 tile and then
        // recycled, since only the composite is kept.
        val plusBitmap =
            createTileBitmap(badgeSize, badgeSize, plusBadgeColor, true)
        val plusResBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_play_small)
        val canvas = Canvas(plusBitmap)
        canvas.drawBitmap(
            plusResBitmap,
            Rect(0, 0, plusResBitmap.width, plusResBitmap.height),
            RectF(1f, 1f, plusBitmap.width.toFloat() - 1, plusBitmap.height.toFloat() - 1),
            bitmapPaint
        )

        plusResBitmap.recycle()

        return plusBitmap
    }

    private fun drawBorderRects(bitmap: Bitmap) {
        val canvas = Canvas(bitmap)

        // borderPaint is shared, so the current border color is applied before drawing.
        borderPaint.color = activeBorderColor

        borderOutline(cellWidth.toInt(), cellHeight.toInt()).forEach {
            canvas.drawRect(it, borderPaint)
        }
    }

    private fun drawProgress(canvas: Canvas) {
        if (!hasProgress)
            return

        // For the 18x18 grid the ring has 60 segments in clockwise order from the top-left.
        // Integer division picks how many to fill. Example: progress 50 fills 30 and progress 33
        // fills 19.
        val bitmapsList = progressSegments(cellWidth.toInt(), cellHeight.toInt())

        val segments = bitmapsList.size * progress / 100

        var i = 0

        // 0..33 and 34..66 get their own colors; every other value uses the high color.
        progressPaint.color = when (progress) {
            in 0..33 -> ContextCompat.getColor(context, R.color.progress_low)
            in 34..66 -> ContextCompat.getColor(context, R.color.progress_medium)
            else -> ContextCompat.getColor(context, R.color.progress_high)
        }

        bitmapsList.forEach {
            i++

            if (i <= segments) {
                // The list is rebuilt on each draw, so scaling these rects in place does not
                // compound between frames. Adding 2 matches the frame's 2 art-pixel downward
                // offset.
                it.left *= pixelSize
                it.top = (it.top + 2f) * pixelSize
                it.right *= pixelSize
                it.bottom = (it.bottom + 2f) * pixelSize
                canvas.drawRect(it, progressPaint)
            }
        }
    }

    /**
     * Eight art-pixel rects trace the border one pixel around the 18x18 tile, with single-pixel
     * steps at each corner.
     */
    private fun borderOutline(width: Int, height: Int): List<RectF> {
        val borderList = mutableListOf<RectF>()

        borderList.add(RectF(1f, 1f, 2f, 2f))                       // LT
        borderList.add(RectF(2f, 0f, width - 2f, 1f))               // TM
        borderList.add(RectF(width - 1f, 1f, width - 2f, 2f))       // RT
        borderList.add(RectF(width - 1f, 2f, width.toFloat(), height - 2f)) // MR
        borderList.add(RectF(width - 2f, height - 2f, width - 1f, height - 1f))  // RB
        borderList.add(RectF(2f, height - 1f, width - 2f, height.toFloat()))    //BM
        borderList.add(RectF(1f, height - 2f, 2f, height - 1f))                 // LB
        borderList.add(RectF(0f, 2f, 1f, height - 2f))              // LM

        return borderList
    }

    /**
     * Segments are one art pixel each, sitting just inside the border outline. The list runs along
     * the top row, down the right column, back along the bottom and up the left, with a corner
     * pixel between each side.
     */
    private fun progressSegments(width: Int, height: Int): List<RectF> {
        val resultList = mutableListOf<RectF>()

        resultList.add(RectF(2f, 2f, 3f, 3f))

        (2..width - 3).forEach {
            resultList.add(RectF(it.toFloat(), 1f, it.toFloat() + 1, 2f))
        }

        resultList.add(RectF(width - 2f, 2f, width - 3f, 3f))

        (2..height - 3).forEach {
            resultList.add(RectF(width - 2f, it.toFloat(), width - 1f, it + 1f))
        }

        resultList.add(RectF(width - 3f, height - 3f, width - 2f, height - 2f))

        ((width - 2) downTo 3).forEach {
            resultList.add(RectF(it.toFloat(), height - 2f, it.toFloat() - 1f, height - 1f))
        }

        resultList.add(RectF(2f, height - 3f, 3f, height - 2f))

        ((height - 3) downTo 2).forEach {
            resultList.add(RectF(1f, it.toFloat(), 2f, it.toFloat() + 1))
        }

        return resultList
    }

}
