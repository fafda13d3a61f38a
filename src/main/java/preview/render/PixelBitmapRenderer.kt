/*
 * Draws a PixelGrid into Android bitmaps: one-pixel-per-cell layers (drawn colours, grayscale
 * background, base layer mixing both, selected-colour highlight), 25-pixel-per-cell gallery and
 * numbered grids, and a 180x180 preview with a masked bottom edge. Instance methods share eight
 * Paint fields built once from init and recolour them before each draw, so interleaved calls on
 * one instance from several threads would overwrite each other's colours. The companion loads a
 * grid, renders its preview and stores it in LRUCacheWrapper under previewKey(pixelsFileName). Its
 * Single wrappers run that work on the subscribing thread, and its animation builder mixes the
 * finished preview with resized static frames in a FramePlayer.
 */
package preview.render

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface

import androidx.annotation.WorkerThread

import com.obnenor.unicorn.R
import com.obnenor.unicorn.utils.BitmapScaler
import com.obnenor.unicorn.utils.BitmapUtils
import com.obnenor.unicorn.utils.LRUCacheWrapper
import com.obnenor.unicorn.utils.TextMeasurer
import com.obnenor.unicorn.view.FramePlayer

import game.pixels.PixelGrid

import app.ui.extractThumbnail
import app.ui.md5Hash

import io.reactivex.Single
import io.reactivex.SingleEmitter

/**
 * Рендерит пиксели в битмапы.
 */
class PixelBitmapRenderer(
    private val pixelSet: PixelGrid,
    private var typeface: Typeface? = null) {

    /**
     * Created by initPaints during init; later calls change color, alpha, style or xfermode on
     * these instances, and those changes carry over to the next call.
     */
    private lateinit var paintPreview: Paint
    private lateinit var paintPreviewBorder: Paint
    private lateinit var paintBackground: Paint
    private lateinit var paintDrawn: Paint
    private lateinit var paintSelectedColor: Paint
    private lateinit var paintText: Paint
    private lateinit var paintStroke: Paint
    private lateinit var paintGrayCell: Paint

    /**
     * Must run before any draw call because every paint field is lateinit; it also reads the
     * typeface passed to the constructor.
     */
    init {
        initPaints()
    }

    /**
     * Emits the drawn layer, or an error when generateDrawnLayer returns null for a grid with zero
     * width or height.
     */
    private fun emitDrawnLayer(emitter: SingleEmitter<Bitmap>) = emitter.run {
        generateDrawnLayer()
            ?.let(this::onSuccess)
            ?: onError(Throwable("Drawn Layer is NULL"))
    }

    /**
     * Draws one bitmap pixel per cell, so a 10x8 grid gives a 10x8 bitmap; cells with a negative
     * drawnColorCode stay transparent.
     */
    private fun generateDrawnLayer(): Bitmap? {
        if (pixelSet.width == 0 || pixelSet.height == 0) {
            return null
        }

        val bitmap = Bitmap.createBitmap(pixelSet.width, pixelSet.height, Bitmap.Config.ARGB_4444)
        val cv = Canvas(bitmap)
        for (x in 0 until pixelSet.width) {
            for (y in 0 until pixelSet.height) {
                val pixel = pixelSet.getPixel(x, y)
                if (pixel.drawnColorCode < 0) continue

                paintDrawn.color = pixelSet.getPaletteColor(pixel.drawnColorCode)
                // Alpha is set after color because setting the color also replaces the alpha;
                // cells with a colour code that are not marked isDrawn come out at 100 of 255.
                paintDrawn.alpha = if (pixel.isDrawn.not()) 100 else 255

                cv.drawPoint(x.toFloat(), y.toFloat(), paintDrawn)
            }
        }
        return bitmap
    }

    private fun emitForGallery(emitter: SingleEmitter<Bitmap>) = emitter.run {
        onSuccess(generateForGallery())
    }

    /**
     * Has no empty-grid check; a 0x0 grid still works because the size formula adds one pixel,
     * giving a 1x1 white bitmap.
     */
    fun generateForGalleryAsync(): Single<Bitmap> = Single.create(this::emitForGallery)

    /**
     * Each cell becomes a 25x25 square plus one extra pixel row and column, so a 10x8 grid gives
     * 251x201; the canvas is first filled white, and cells without a required colour keep that
     * white.
     */
    private fun generateForGallery(): Bitmap {
        val cell = 25
        val bitmapSideW = pixelSet.width * cell + 1
        val bitmapSideH = pixelSet.height * cell + 1

        val paint = Paint()
        paint.style = Paint.Style.FILL
        paint.color = Color.WHITE

        val bitmap = Bitmap.createBitmap(bitmapSideW, bitmapSideH, Bitmap.Config.ARGB_4444)
        val cv = Canvas(bitmap)

        cv.drawRect(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat(), paint)

        for ((point, pixel) in pixelSet.pixels) {
            if (pixel.necessaryColorCode < 0) continue

            val x = point.x.toFloat() * cell
            val y = point.y.toFloat() * cell

            val l = x
            val t = y
            val r = l + cell
            val b = t + cell

            // Cells with a drawn colour are fully opaque; the rest show their required colour at
            // alpha 60 over white as a faint hint.
            if (pixel.drawnColorCode >= 0) {
                paint.color = pixelSet.getPaletteColor(pixel.drawnColorCode)
                paint.alpha = 255
            } else {
                paint.color = pixelSet.getPaletteColor(pixel.necessaryColorCode)
                paint.alpha = 60
            }

            cv.drawRect(l, t, r, b, paint)
        }

        return bitmap
    }

    //region NUMBERS LAYER

    fun generateNumberedGrid(): Bitmap {
        // Uses the same 25-pixel cell as the gallery bitmap; only cells with a required colour get
        // a white square, a 1-pixel black outline from paintStroke and their number, and all other
        // cells stay transparent.
        val cell = 25
        val dotSize = 1

        val bitmapSideW = pixelSet.width * cell + dotSize
        val bitmapSideH = pixelSet.height * cell + dotSize

        val bitmap = Bitmap.createBitmap(bitmapSideW, bitmapSideH, Bitmap.Config.ARGB_4444)
        val canvas = Canvas(bitmap)

        for ((point, pixel) in pixelSet.pixels) {
            if (pixel.necessaryColorCode < 0) continue

            val x = point.x.toFloat() * cell
            val y = point.y.toFloat() * cell

            val l = x
            val t = y
            val r = l + cell
            val b = t + cell

            var number = pixel.necessaryColorCode

            // This overrides the light gray set in initPaints, and the paint keeps white
            // afterwards.
            paintGrayCell.color = Color.WHITE
            canvas.drawRect(l, t, r, b, paintGrayCell)
            canvas.drawRect(l, t, r, b, paintStroke)

            // Colour codes start at 0 but are shown starting at 1, so code 4 is labelled 5.
            number += 1
            val str = number.toString()
            val rect = TextMeasurer.measureText(str, paintText)
            // cell / 2 is integer division giving 12; for column 2 (l = 50) and a measured x of 18
            // the text starts at 50 + 12 - 9 = 53, and adding half the measured y moves the
            // baseline down so the glyphs sit around the cell centre.
            val xText = l + cell / 2 - rect.x / 2
            val yText: Float = t + cell / 2 + rect.y / 2 + 1 // один пиксель - заполнитель

            canvas.drawText(str, xText, yText, paintText)
        }

        return bitmap
    }

    //endregion NUMBERS LAYER


    fun generatePreview(addBorders: Boolean = true): Bitmap {
        // Background is the base layer with uncoloured cells at full alpha; it is scaled by
        // BitmapScaler into the 180x180 box and centred, so a 180x120 result is drawn at left 0,
        // top 30.
        val background = generateBaseLayer(255)
        val previewSize = 180
        val preview = Bitmap.createBitmap(previewSize, previewSize, Bitmap.Config.ARGB_4444)
        val cv = Canvas(preview)

        paintPreviewBorder.color = Color.WHITE
        // SRC mode writes the white directly instead of blending, and it stays set on the shared
        // paint for later calls.
        paintPreviewBorder.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)
        cv.drawRect(0f, 0f, previewSize.toFloat(), previewSize.toFloat(), paintPreviewBorder)
        val scaled = BitmapScaler.scaleBitmap(
            background,
            previewSize,
            previewSize,
            if (pixelSet.getPixel(0, 0).necessaryColorCode < 0) 1 else 0,
            true,
            Color.WHITE)
        // The unscaled layer is not used after scaling, so it is freed at once.
        background.recycle()

        val left = previewSize / 2 - scaled.width / 2
        val top = previewSize / 2 - scaled.height / 2
        cv.drawBitmap(scaled, left.toFloat(), top.toFloat(), null)

        if (addBorders) drawCornerMask(cv, previewSize, previewSize)

        return preview
    }

    /**
     * Unlike generateDrawnLayer and generateBackground, an empty grid gives a blank 1x1 bitmap
     * rather than null, so callers never get null here.
     */
    fun generateBaseLayer(alphaForUnColored: Int): Bitmap {

        val config = Bitmap.Config.ARGB_4444

        if (pixelSet.width == 0 || pixelSet.height == 0) {
            return Bitmap.createBitmap(1, 1, config)
        }

        val bitmap = Bitmap.createBitmap(pixelSet.width, pixelSet.height, config)
        val cv = Canvas(bitmap)
        for (x in 0 until pixelSet.width) {
            for (y in 0 until pixelSet.height) {
                val pixel = pixelSet.getPixel(x, y)
                paintBackground.strokeWidth = 0f
                paintBackground.style = Paint.Style.FILL
                paintBackground.isFilterBitmap = false
                // Cells with a required colour show their drawn colour when drawnColorCode is not
                // -1, otherwise the required colour in gray at alphaForUnColored; cells with no
                // required colour stay transparent.
                if (pixel.necessaryColorCode >= 0) {
                    paintBackground.color = if (pixel.drawnColorCode != -1) {
                        pixelSet.getPaletteColor(pixel.drawnColorCode)
                    } else {
                        toGray(pixelSet.getPaletteColor(pixel.necessaryColorCode), alphaForUnColored)
                    }
                    paintBackground.isDither = false
                    paintBackground.isFilterBitmap = false
                    cv.drawPoint(x.toFloat(), y.toFloat(), paintBackground)
                }
            }
        }

        return bitmap
    }

    /**
     * Marks, one pixel per cell, only the cells whose required code equals selectedColorCode, in
     * dark gray at alpha 100; a negative code marks nothing because of the first check.
     */
    fun generateSelectedColorHighlight(selectedColorCode: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(pixelSet.width, pixelSet.height, Bitmap.Config.ARGB_4444)
        val cv = Canvas(bitmap)
        for ((point, pixel) in pixelSet.pixels) {
            if (pixel.necessaryColorCode < 0) continue
            if (pixel.necessaryColorCode != selectedColorCode) continue

            paintSelectedColor.alpha = 100
            val x = point.x.toFloat()
            val y = point.y.toFloat()

            cv.drawPoint(x, y, paintSelectedColor)
        }
        return bitmap
    }

    /**
     * Emits an error instead of a bitmap when generateBackground returns null for an empty grid.
     */
    fun backgroundAsync(alpha: Int): Single<Bitmap> = Single.create { emitBackground(alpha, it) }

    fun drawLayerAsync(): Single<Bitmap> = Single.create(this::emitDrawnLayer)

    private fun emitBackground(alpha: Int, emitter: SingleEmitter<Bitmap>) = emitter.run {
        generateBackground(alpha)?.let(this::onSuccess)
                ?: onError(Throwable("Background is NULL"))
    }

    /**
     * Like generateBaseLayer but ignores drawn state: every cell with a required colour is gray at
     * the given alpha, and an empty grid returns null.
     */
    fun generateBackground(alpha: Int): Bitmap? {
        if (pixelSet.width == 0 || pixelSet.height == 0) {
            return null
        }

        val bitmap = Bitmap.createBitmap(pixelSet.width, pixelSet.height, Bitmap.Config.ARGB_4444)
        val cv = Canvas(bitmap)
        for (x in 0 until pixelSet.width) {
            for (y in 0 until pixelSet.height) {
                val pixel = pixelSet.getPixel(x, y)
                if (pixel.necessaryColorCode >= 0) {
                    paintBackground.strokeWidth = 0f
                    paintBackground.style = Paint.Style.FILL
                    paintBackground.color = toGray(pixelSet.getPaletteColor(pixel.necessaryColorCode), alpha)
                    cv.drawPoint(x.toFloat(), y.toFloat(), paintBackground)
                }
            }
        }

        return bitmap
    }

    /**
     * Plain average of the three channels with integer division: (200, 100, 30) gives 330 / 3 =
     * 110, so argb(alpha, 110, 110, 110); the input alpha is dropped.
     */
    private fun toGray(color: Int, alpha: Int): Int {
        val r = Color.red(color)
        val g = Color.green(color)
        val b = Color.blue(color)
        val gr = (r + g + b) / 3
        return Color.argb(alpha, gr, gr, gr)
    }

    /**
     * paintPreview is the template, with no anti-aliasing or bitmap filtering and fill style; the
     * copies made with Paint(paint) start from its settings, and paintStroke copies paintText so
     * its outline is black and uses the same typeface.
     */
    private fun initPaints() {
        paintPreview = Paint().apply {
            this.isDither = true
            this.isFilterBitmap = false
            this.color = Color.TRANSPARENT
            this.isAntiAlias = false
            this.style = Paint.Style.FILL
        }

        paintPreviewBorder = Paint(paintPreview)
        paintBackground = Paint(paintPreview)

        paintDrawn = Paint(paintPreview).apply {
            this.strokeWidth = 0f
            this.style = Paint.Style.FILL
        }

        paintSelectedColor = Paint().apply {
            this.strokeWidth = 0f
            this.style = Paint.Style.FILL
            this.color = Color.DKGRAY
            this.isAntiAlias = false
            this.isFilterBitmap = false
        }

        paintText = Paint(paintPreview).apply {
            this.textSize = 31.5f
            this.color = Color.BLACK
            this@PixelBitmapRenderer.typeface?.let {
                this.setTypeface(it)
            }
            this.strokeWidth = 0f
            this.style = Paint.Style.FILL
        }

        paintStroke = Paint(paintText).apply {
            this.style = Paint.Style.STROKE
            this.strokeWidth = 1f
        }

        paintGrayCell = Paint(paintPreview).apply {
            this.strokeWidth = 0f
            this.style = Paint.Style.FILL
            this.color = Color.LTGRAY
        }
    }

    //region STATIC COMPANION OBJECT
    companion object {

        /**
         * One instance serves every caller; getShadowPaint returns it, so changes made through
         * that getter also change the shadows drawn by drawCornerMask.
         */
        private val shadowPaint = Paint().apply {
            color = Color.BLACK
            alpha = 50
        }

        fun getShadowPaint(): Paint = shadowPaint

        /**
         * Draws into the bitmap itself through a new Canvas, so the bitmap has to be mutable.
         */
        private fun applyCornerMask(bitmap: Bitmap, width: Int, height: Int) {
            drawCornerMask(Canvas(bitmap), width, height)
        }

        /**
         * Radius scales with width, 6 at width 180. CLEAR makes the rectangles fully transparent
         * whatever their colour: 6x6 top corners, 6x12 bottom corner columns and a 6-pixel bottom
         * strip. The strip and the upper halves of the bottom corner columns then get a 50-alpha
         * black shadow, so at 180 only the 6x6 bottom corners stay clear.
         */
        fun drawCornerMask(cv: Canvas, width: Int, height: Int) {
            val paint = Paint().apply {
                color = Color.TRANSPARENT
                xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                isAntiAlias = true
            }

            val radius = width.toFloat() / 180.0f * 6.0f

            cv.drawRect(0f, 0f, radius, radius, paint)
            cv.drawRect(width - radius, 0f, width.toFloat(), radius, paint)
            cv.drawRect(0f, height - radius * 2, radius, height.toFloat(), paint)
            cv.drawRect(width - radius, height - radius * 2, width.toFloat(), height.toFloat(), paint)
            cv.drawRect(radius, height.toFloat() - radius, width - radius, height.toFloat(), paint)
            cv.drawRect(radius, height.toFloat() - radius, width - radius, height.toFloat(), shadowPaint)
            cv.drawRect(0f, height - radius * 2, radius, height.toFloat() - radius, shadowPaint)
            cv.drawRect(width - radius, height - radius * 2, width.toFloat(), height.toFloat() - radius, shadowPaint)
        }

        /**
         * The grid is loaded before the renderer is built because its constructor reads width and
         * height through initPaints-free draw calls; this path neither reads nor writes the cache
         * and adds no bottom mask.
         */
        fun renderPreviewBitmap(context: Context, pixelSet: PixelGrid, isAssets: Boolean): Bitmap {
            pixelSet.load(context, isAssets)
            return PixelBitmapRenderer(pixelSet).generatePreview(false)
        }

        /**
         * Emits the uncached, unmasked preview from renderPreviewBitmap.
         */
        fun renderPreviewAsync(context: Context, pixelSet: PixelGrid, isAssets: Boolean): Single<Bitmap> =
                Single.create { emitPreviewPixelSet(context, pixelSet, isAssets, it) }

        private fun emitPreviewPixelSet(context: Context,
                                        pixelSet: PixelGrid,
                                        isAssets: Boolean,
                                        emitter: SingleEmitter<Bitmap>) {
            emitter.onSuccess(renderPreviewBitmap(context, pixelSet, isAssets))
        }


        /**
         * Cached under a key built from the hash of a fixed string. On a miss it builds a white
         * 180x180 tile, centres the reduced question-mark icon (a 50-pixel icon starts at 65, 65),
         * applies the bottom mask, stores it, and returns the same object it put into the cache.
         */
        fun getPlusRvItemBitmap(context: Context): Bitmap {
            val previewSize = 180
            val strongHash = "PLUS_RV_ITEM".md5Hash()
            val cache = LRUCacheWrapper
            val cacheKey = cache.previewKey(strongHash)

            var background = cache.getBitmap(cacheKey)
            if (background == null) {
                background = Bitmap.createBitmap(previewSize, previewSize, Bitmap.Config.ARGB_4444)
                val cv = Canvas(background)
                cv.drawColor(Color.WHITE)

                val mask = BitmapUtils.decodeResource2(context, R.drawable.ic_question_mark_round)
                        .run { extractThumbnail(50, 50, 2) }
                val left = (background.width / 2 - mask.width / 2).toFloat()
                val top = (background.height / 2 - mask.height / 2).toFloat()
                val paint = Paint().apply { isFilterBitmap = false }
                cv.drawBitmap(mask, left.toInt().toFloat(), top.toInt().toFloat(), paint)
                drawCornerMask(cv, previewSize, previewSize)

                // The icon is only drawn into the tile, so it is freed right after.
                mask.recycle()
                cache.putBitmap(cache.previewKey(strongHash), background)
            }
            return background
        }

        /**
         * Same result as renderPixelBitmap with the cache enabled, emitted when subscribed.
         */
        fun secretPreviewAsync(
            context: Context,
            pixelSet: PixelGrid,
            isAssets: Boolean,
            isSecret: Boolean
        ): Single<Bitmap> =
            Single.create { emitSecretPreview(context, pixelSet, isAssets, isSecret, it) }

        private fun emitSecretPreview(
            context: Context,
            pixelSet: PixelGrid,
            isAssets: Boolean,
            isSecret: Boolean,
            emitter: SingleEmitter<Bitmap>
        ) {
            emitter.onSuccess(renderPixelBitmap(context, pixelSet, isAssets, isSecret))
        }

        /**
         * Never shows the secret image and always goes through the cache branch of
         * renderPixelBitmap.
         */
        fun emitPreviewAsync(context: Context, pixelSet: PixelGrid, isAssets: Boolean): Single<Bitmap> =
                Single.create { emitPreviewBitmap(context, pixelSet, isAssets, it) }

        private fun emitPreviewBitmap(context: Context,
                                      pixelSet: PixelGrid,
                                      isAssets: Boolean,
                                      emitter: SingleEmitter<Bitmap>) {
            emitter.onSuccess(renderPixelBitmap(context, pixelSet, isAssets, false))
        }

        /**
         * Branches are checked in order, so isSecret wins over useCache. With the cache, a hit
         * returns without loading the grid; without it, the grid is always loaded and rendered and
         * the new preview still replaces the cache entry.
         */
        @WorkerThread
        fun renderPixelBitmap(context: Context, pixelSet: PixelGrid, isAssets: Boolean, isSecret: Boolean, useCache: Boolean = true): Bitmap {

            return when {
                isSecret -> {
                    // если секрет - тайная картинка вместо превью
                    val previewSize = 180
                    val secretBitmap = Bitmap.createBitmap(previewSize, previewSize, Bitmap.Config.ARGB_4444)
                    val cv = Canvas(secretBitmap)

                    val secret = BitmapUtils.decodeResource2(context, R.drawable.secrets_bmp)
                    val src = Rect(0, 0, secret.width, secret.height)
                    // The image fills 180x174; the 6 rows left below match the 6-pixel radius band
                    // that drawCornerMask then shades.
                    val dst = RectF(0f, 0f, secretBitmap.width.toFloat(), secretBitmap.height.toFloat() - 6)
                    val paint = Paint().apply { isFilterBitmap = false }
                    cv.drawBitmap(secret, src, dst, paint)
                    drawCornerMask(cv, previewSize, previewSize)

                    // The decoded resource is only drawn into the result, so it is freed before
                    // returning.
                    secret.recycle()
                    secretBitmap
                }

                useCache -> {
                    val cache = LRUCacheWrapper

                    cache.getBitmap(cache.previewKey(pixelSet.pixelsFileName))
                            ?: run {
                                pixelSet.load(context, isAssets)

                                val mPxt = PixelBitmapRenderer(pixelSet)
                                mPxt.generatePreview().also {
                                    cache.putBitmap(cache.previewKey(pixelSet.pixelsFileName), it)
                                }
                            }
                }

                else -> {
                    pixelSet.load(context, isAssets)

                    val mPxt = PixelBitmapRenderer(pixelSet)
                    mPxt.generatePreview().also {
                        val cache = LRUCacheWrapper
                        cache.putBitmap(cache.previewKey(pixelSet.pixelsFileName), it)
                    }
                }
            }
        }

        fun animatedFramesAsync(context: Context,
                                pixelSet: PixelGrid,
                                isAssets: Boolean,
                                isSecret: Boolean,
                                isComplete: Boolean,
                                isStartedPainting: Boolean,
                                staticFrames: List<Bitmap>): Single<FramePlayer> =
                Single.create{ emitAnimatedFrames(context, pixelSet, isAssets, isSecret, staticFrames, isComplete, it) }

        private fun emitAnimatedFrames(context: Context,
                                      pixelSet: PixelGrid,
                                      isAssets: Boolean,
                                      isSecret: Boolean,
                                      staticFrames: List<Bitmap>,
                                      isComplete: Boolean,
                                      emitter: SingleEmitter<FramePlayer>) {

            // The preview is rendered with useCache false, so the grid is always loaded afresh and
            // the cache entry is overwritten.
            val frames = FramePlayer(context)
            val finishedPreview = renderPixelBitmap(context, pixelSet, isAssets, isSecret, false)

            val mBmps = mutableListOf<Bitmap>()

            // Each static frame is resized to the preview size over white and masked like the
            // preview; a frame that throws is printed and left out, while the others are kept.
            for (bmp in staticFrames) {
                try {
                    var bitmap = bmp
                    bitmap = BitmapUtils.resizeWithFilter(bitmap, finishedPreview.width, finishedPreview.height, Color.WHITE, !isComplete)
                    applyCornerMask(bitmap, bitmap.width, bitmap.height)
                    mBmps.add(bitmap)
                } catch (ignored: Throwable) { ignored.printStackTrace() }
            }

            // The finished preview is added as the tail bitmap with the values 1000 and 6000.
            frames.addTailBitmapRange(finishedPreview, 1000, 6000)

            // The main sequence is the preview followed by every resized frame, repeated three
            // times: with two frames that is nine entries.
            for (i in 1..3) {
                frames.addMainBitmap(finishedPreview)
                for (mBmp in mBmps) {
                    frames.addMainBitmap(mBmp)
                }
            }

            emitter.onSuccess(frames)

        }
    }
    //endregion STATIC COMPANION OBJECT
}
