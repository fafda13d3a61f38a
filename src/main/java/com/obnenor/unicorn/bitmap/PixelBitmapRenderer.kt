/*
 * Renders a PixelMap puzzle into Android bitmaps at three scales: one bitmap pixel per cell for
 * the drawn, background, tinted and highlight layers; 25 px squares for the gallery and numbered
 * previews; and 180x180 icons with notched corners and a bottom shadow band. Companion functions
 * call pixelSet.load before building a renderer, cache icons in LRUCacheWrapper under keys made
 * from pixelSet.pixelsFileKey, and wrap the work in RxJava Singles that run on whatever scheduler
 * subscribes. Instance methods repaint the shared Paint fields for every cell, so concurrent calls
 * on one renderer share that mutable state.
 */
package com.obnenor.unicorn.bitmap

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
import android.media.ThumbnailUtils
import androidx.annotation.WorkerThread
import com.obnenor.unicorn.R
import com.obnenor.unicorn.helpers.md5
import app.ui.extractThumbnail
import com.obnenor.unicorn.model.PixelMap
import com.obnenor.unicorn.utils.BitmapScaler
import com.obnenor.unicorn.utils.BitmapTransforms
import com.obnenor.unicorn.utils.LRUCacheWrapper
import com.obnenor.unicorn.utils.TextColorUtils
import com.obnenor.unicorn.view.FramePlayer
import io.reactivex.Single

/**
 * The typeface is optional and is only applied to paintText, which draws the numbers in
 * generateNumberedPreview.
 */
class PixelBitmapRenderer(private val pixelSet: PixelMap, private var typeface: Typeface? = null) {

  /**
   * These paints are all assigned by initPaints from the init block, so every one is ready before
   * any public method can be called.
   */
  private lateinit var paintPreview: Paint
  private lateinit var paintPreviewBorder: Paint
  private lateinit var paintBackground: Paint
  private lateinit var paintDrawn: Paint
  private lateinit var paintSelectedColor: Paint
  private lateinit var paintText: Paint
  private lateinit var paintStroke: Paint
  private lateinit var paintGrayCell: Paint

  companion object Factory {
    /**
     * Black at alpha 50 (about 20% opacity), shared by every call to clipCorners.
     */
    val shadowPaint = Paint().apply {
      color = Color.BLACK
      alpha = 50
    }

    private fun clipBitmapCorners(bitmap: Bitmap, w: Int, h: Int) {
      clipCorners(Canvas(bitmap), w, h)
    }

    /**
     * Cuts notches into the four corners and turns the bottom strip into a translucent shadow
     * band, producing the icon shape used by getPlusItemBitmap, loadOrRenderBitmap and
     * generatePreviewIcon.
     */
    fun clipCorners(canvas: Canvas, w: Int, h: Int) {
      val clip = Paint().apply {
        color = Color.TRANSPARENT
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        isAntiAlias = true
      }

      // The notch size scales with the width only and is reused vertically; for w = 180 it is 180
      // / 180 * 6 = 6 px, so top notches are 6x6 and bottom notches 6x12.
      val delta = w / 180f * 6f

      canvas.drawRect(0f, 0f, delta, delta, clip) // Top-left
      canvas.drawRect(w - delta, 0f, w.toFloat(), delta, clip) // Top-right
      canvas.drawRect(0f, h - 2 * delta, delta, h.toFloat(), clip) // Bottom-left
      canvas.drawRect(w - delta, h - 2 * delta, w.toFloat(), h.toFloat(), clip) // Bottom-right

      // The strip is cleared first so the 20% shadow composites over transparency rather than
      // darkening the image pixels underneath.
      canvas.drawRect(delta, h - delta, w - delta, h.toFloat(), clip) // Mask on top of shadow
      canvas.drawRect(delta, h - delta, w - delta, h.toFloat(), shadowPaint) // Shadow
      // These two shadow rects cover the upper half (h - 12 to h - 6 at 180 px) of each bottom
      // notch, so the band wraps the corners.
      canvas.drawRect(0f, h - 2 * delta, delta, h - delta, shadowPaint) // Shadow
      canvas.drawRect(w - delta, h - 2 * delta, w.toFloat(), h - delta, shadowPaint) // Shadow
    }

    /**
     * Builds a FramePlayer from a freshly rendered static icon and the supplied frames, each
     * resized to the icon's size.
     */
    fun createAnimation(
        context: Context,
        pixelSet: PixelMap,
        needFrontface: Boolean,
        needBackface: Boolean,
        isPremiumAnimation: Boolean,
        isTransparentBackground: Boolean,
        staticFrames: List<Bitmap>
    ): Single<FramePlayer> = Single.create {
      val anim = FramePlayer(context)

      //Add static frame
      var staticFrame = loadOrRenderBitmap(context, pixelSet, needFrontface, needBackface, false)

      var frameBitmaps = ArrayList<Bitmap>()

      // A frame that throws while being resized or clipped is logged and left out, so the
      // animation can hold fewer frames than were supplied.
      staticFrames.forEach{frame ->
        try {
          val frameResized = BitmapTransforms.renderBitmap(
              frame, staticFrame.width, staticFrame.height,
              Color.WHITE, !isPremiumAnimation)
          clipBitmapCorners(frameResized, frameResized.width, frameResized.height)
          frameBitmaps.add(frameResized)
        } catch (e: Throwable) {
          e.printStackTrace()
        }
      }


      anim.addTailBitmapRange(staticFrame, 1000, 3000 * 2)
      // The main sequence is the static frame followed by every resized frame, repeated three
      // times; with 2 frames that makes 3 * (1 + 2) = 9 entries.
      for (c in 1..3) {
        anim.addMainBitmap(staticFrame)
        frameBitmaps.forEach{ fr->
          anim.addMainBitmap(fr)
        }
      }

      it.onSuccess(anim)

    }

    /**
     * Returns the "add" tile, built once and then served from the LRU cache under the md5 of a
     * fixed key.
     */
    fun getPlusItemBitmap(context: Context):Bitmap {
      var plus: Bitmap? = LRUCacheWrapper.getBitmap(LRUCacheWrapper.previewKey("PLUS_RV_ITEM".md5()))

      if (plus == null) {
        plus = Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_4444)
        val canvas = Canvas(plus)
        canvas.drawColor(Color.WHITE)
        val drawable = BitmapTransforms.loadBitmapResource(context, R.drawable.plus_icon)

        // The call is given ThumbnailUtils.OPTIONS_RECYCLE_INPUT, and bm itself is recycled once
        // it has been drawn.
        val bm = drawable.extractThumbnail(50, 50, ThumbnailUtils.OPTIONS_RECYCLE_INPUT)

        // Centres the icon; for a 50x50 thumbnail on the 180 px tile both offsets are 90 - 25 =
        // 65.
        val x = (plus.width / 2 - bm.width / 2).toFloat()
        val y = (plus.height / 2 - bm.height / 2).toFloat()
        val paint = Paint()
        paint.isFilterBitmap = false
        canvas.drawBitmap(bm, x, y, paint)

        clipCorners(canvas, 180, 180)
        bm.recycle()

        LRUCacheWrapper.putBitmap(LRUCacheWrapper.previewKey("PLUS_RV_ITEM".md5()), plus)
      }

      return plus
    }

    @WorkerThread
    fun loadOrRenderBitmap(context: Context, pixelSet: PixelMap, needFrontface: Boolean, needBackface: Boolean, loadFromCache: Boolean = true): Bitmap {

      if (needBackface) {
        //Draw simple 'write back' icon
        val plus = Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_4444)
        val canvas = Canvas(plus)
        val backgournd = BitmapTransforms.loadBitmapResource(context, R.drawable.woodwall)
        val fromRect = Rect(0, 0, backgournd.width, backgournd.height)
        // The background is stretched to 180x174, leaving the bottom 6 px for the shadow band that
        // clipCorners draws at this size.
        val toRect = RectF(0f, 0f, plus.width.toFloat(), plus.height.toFloat() - 6)
        val paint = Paint()
        paint.isFilterBitmap = false
        canvas.drawBitmap(backgournd, fromRect, toRect, paint)

        clipCorners(canvas, 180, 180)
        backgournd.recycle()

        return plus
      }

      //Load picture from cache
      var renderResult = if (loadFromCache) LRUCacheWrapper.getBitmap(LRUCacheWrapper.previewKey(pixelSet.pixelsFileKey)) else null

      if (renderResult == null) {
        // The pixel set must be loaded before the renderer reads its dimensions and pixels.
        pixelSet.load(context, needFrontface)

        val renderer = PixelBitmapRenderer(pixelSet)
        renderResult = renderer.generatePreviewIcon()

        // The entry is written even when loadFromCache was false, replacing any earlier icon for
        // this key.
        LRUCacheWrapper.putBitmap(LRUCacheWrapper.previewKey(pixelSet.pixelsFileKey), renderResult)
      }

      return renderResult
    }

    /**
     * Wraps loadOrRenderBitmap in a Single; nothing runs until subscription.
     */
    fun loadPreviewAsync(
        context: Context,
        pixelSet: PixelMap,
        needFrontface: Boolean,
        needBackface: Boolean
    ): Single<Bitmap> = Single.create {
      val renderResult = loadOrRenderBitmap(context, pixelSet, needFrontface, needBackface)
      it.onSuccess(renderResult)
    }

    /**
     * Same as loadPreviewAsync with needBackface fixed to false, so the result always comes from
     * the cache or a pixel-set render.
     */
    fun loadPreviewAsyncSimple(context: Context,
                               pixelSet: PixelMap,
                               needFrontface: Boolean): Single<Bitmap> = Single.create {
      val renderResult = loadOrRenderBitmap(context, pixelSet, needFrontface, false)
      it.onSuccess(renderResult)
    }

    /**
     * Bypasses the cache and renders without the corner notches and shadow, because
     * generatePreviewIcon is called with shadow = false.
     */
    fun renderPreviewBitmap(context: Context, pixelSet: PixelMap, needFrontface: Boolean): Bitmap {
      pixelSet.load(context, needFrontface)

      return PixelBitmapRenderer(pixelSet).generatePreviewIcon(false)
    }

    /**
     * The isAssets argument is passed through as needFrontface.
     */
    fun renderPreviewAsync(context: Context, pixelSet: PixelMap, isAssets: Boolean): Single<Bitmap> = Single.create {
      val renderResult = renderPreviewBitmap(context, pixelSet, isAssets)
      it.onSuccess(renderResult)
    }
  }

  /**
   * Paints one bitmap pixel per cell that has a drawn color: cells with isCorrect fully opaque,
   * the rest at alpha 100 (about 39%). Returns null when either dimension is 0.
   */
  private fun drawLayer(): Bitmap? {
    val w = pixelSet.width
    val h = pixelSet.height

    if (w == 0 || h == 0) return null

    val bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444)
    val canvas = Canvas(bm)

    val sw = pixelSet.width
    if (sw > 0) {
      for (x in 0 until sw) {
        val sh = pixelSet.height
        if (sh > 0) {
          for (y in 0 until sh) {
            val p = pixelSet.getPixelAt(x, y)
            //draw cell
            if (p.drawnColorCode >= 0) {
              paintDrawn.color = pixelSet.getPaletteColor(p.drawnColorCode)
              // Alpha is set after the color because setting the color also replaces the paint's
              // alpha.
              paintDrawn.alpha = if (p.isCorrect) 255 else 100

              canvas.drawPoint(x.toFloat(), y.toFloat(), paintDrawn)
            }
          }
        }
      }
    }

    return bm
  }

  //Draw every picture pixel as 25x25 px square.
  private fun generateForGallery(): Bitmap {
    // The extra pixel makes room for the last border; for example, a 10-cell-wide picture becomes
    // 10 * 25 + 1 = 251 px wide.
    val cellSize = 25
    val width = pixelSet.width * cellSize + 1
    val height = pixelSet.height * cellSize + 1
    val paint = Paint()
    paint.style = Paint.Style.FILL
    paint.color = Color.WHITE
    val bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444)
    val canvas = Canvas(bm)

    // Cells whose necessaryColorCode is negative are skipped below, so this white fill shows
    // through for them.
    canvas.drawRect(0F, 0F, bm.width.toFloat(), bm.height.toFloat(), paint)

    pixelSet.pixels.forEach { (pos, pixel) ->
      if (pixel.necessaryColorCode < 0) return@forEach

      val x = pos.x * cellSize
      val y = pos.y * cellSize

      val x1 = x.toFloat() + cellSize
      val y1 = y.toFloat() + cellSize

      // Drawn cells use their drawn color at full opacity, while undrawn cells keep their target
      // hue at alpha 60 over white, unlike the gray used in generateBackground.
      if (pixel.drawnColorCode >= 0) {
        paint.color = pixelSet.getPaletteColor(pixel.drawnColorCode)
        paint.alpha = 255
      } else {
        paint.color = pixelSet.getPaletteColor(pixel.necessaryColorCode)
        paint.alpha = 60
      }

      canvas.drawRect(x.toFloat(), y.toFloat(), x1, y1, paint)
    }

    return bm
  }

  /**
   * Runs generateForGallery when subscribed and emits its bitmap.
   */
  fun generateForGalleryAsync(): Single<Bitmap> = Single.create<Bitmap> {
    val img = generateForGallery()
    it.onSuccess(img)
  }

  /**
   * Draws the outlined, numbered puzzle grid. There is no background fill, so positions skipped
   * for negative necessaryColorCode stay transparent.
   */
  fun generateNumberedPreview(): Bitmap {
    val cellSize = 25
    val width = pixelSet.width * cellSize + 1 // 1 px is for the last border
    val height = pixelSet.height * cellSize + 1 // 1 px is for the last border

    val bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444)
    val canvas = Canvas(bm)

    pixelSet.pixels.forEach { (pos, pixel) ->
      if (pixel.necessaryColorCode < 0) return@forEach

      val x = pos.x * cellSize
      val y = pos.y * cellSize

      val x1 = x.toFloat() + cellSize
      val y1 = y.toFloat() + cellSize

      var colorCode = pixel.necessaryColorCode

      // Each cell is filled white, then outlined with paintStroke, whose black color is copied
      // from paintText.
      paintGrayCell.color = Color.WHITE

      canvas.drawRect(x.toFloat(), y.toFloat(), x1, y1, paintGrayCell)
      canvas.drawRect(x.toFloat(), y.toFloat(), x1, y1, paintStroke)

      // Color codes are shown 1-based, so code 0 is labelled "1".
      colorCode++

      val textSize = "$colorCode"
      val bounds = TextColorUtils.measureText(textSize, paintText)

      // Centres the label with the measured bounds. With cellSize / 2 = 12 and a label 18 px wide
      // at x = 0, textX = 0 + 12 - 9 = 3. The y value adds half the height and 1 px because
      // drawText places the baseline at textY.
      val textX = x + cellSize / 2 - bounds.x / 2
      val textY = y + cellSize / 2 + bounds.y / 2 + 1

      canvas.drawText("$colorCode", textX.toFloat(), textY.toFloat(), paintText)

    }

    return bm
  }

  /**
   * Turns the one-pixel-per-cell background into a white 180x180 icon, with the notches and shadow
   * added only when shadow is true.
   */
  fun generatePreviewIcon(shadow: Boolean = true): Bitmap {
    val bm = generateBackground(255)

    //Create bitmap with high resolution
    val renderBitmap = Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_4444)
    val canvas = Canvas(renderBitmap)

    paintPreviewBorder.color = Color.WHITE
    // SRC mode replaces the new bitmap's pixels outright instead of blending over them.
    paintPreviewBorder.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)
    canvas.drawRect(0f, 0f, 180f, 180f, paintPreviewBorder)

    //Render and scale picture to fit in specified area
    val scaled = BitmapScaler.scaleBitmap(bm, 180, 180, if (pixelSet.getPixelAt(0, 0).necessaryColorCode < 0) 1 else 0, true, -1)
    bm.recycle()

    // Centres the scaled picture; a 180x120 result is drawn at (0, 30).
    val x2 = 90 - scaled.width / 2
    val y2 = 90 - scaled.height / 2

    canvas.drawBitmap(scaled, x2.toFloat(), y2.toFloat(), null)

    if (shadow) clipCorners(canvas,180,180)

    return renderBitmap
  }

  /**
   * Averages the three channels with integer division, so pure red (255, 0, 0) becomes gray 85
   * with the given alpha.
   */
  private fun toGrayscale(rgbColor: Int, alpha: Int): Int {
    val avg = (Color.red(rgbColor) + Color.green(rgbColor) + Color.blue(rgbColor)) / 3
    return Color.argb(alpha, avg, avg, avg)
  }

  //Render not yet passed (drawn) cells with specified alpha.
  fun generateBackground(bgAlpha: Int): Bitmap {
    val useBitmapConfig = Bitmap.Config.ARGB_4444

    val w = pixelSet.width
    val h = pixelSet.height

    if (w == 0 || h == 0) return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444)

    //Create bitmap and setup canvas
    val bm = Bitmap.createBitmap(w, h, useBitmapConfig)
    val canvas = Canvas(bm)

    //Draw background image to bitmap
    val sw = pixelSet.width
    if (sw > 0) {
      for (x in 0 until sw) {
        val sh = pixelSet.height
        if (sh > 0) {
          for (y in 0 until sh) {
            val p = pixelSet.getPixelAt(x, y)

            paintBackground.strokeWidth = 0f
            paintBackground.style = Paint.Style.FILL
            paintBackground.isFilterBitmap = false

            if (p.necessaryColorCode < 0) continue

            if (p.drawnColorCode != -1) {
              //Render with drawn color without alpha
              paintBackground.color = pixelSet.getPaletteColor(p.drawnColorCode)
            } else {
              //Render needed color in grayscale with specified alpha
              paintBackground.color = toGrayscale(pixelSet.getPaletteColor(p.necessaryColorCode), bgAlpha)
            }

            paintBackground.isDither = false
            paintBackground.isFilterBitmap = false
            canvas.drawPoint(x.toFloat(), y.toFloat(), paintBackground)
          }
        }
      }
    }

    return bm
  }

  /**
   * Emits generateTintedBackground's result, or an error when it returns null because a dimension
   * is 0.
   */
  fun generateBackgroundAsync(bgAlpha: Int): Single<Bitmap> = Single.create {
    val bm = generateTintedBackground(bgAlpha)
    if (bm == null) {
      it.onError(Throwable("Background is NULL"))
    } else it.onSuccess(bm)
  }

  /**
   * Emits drawLayer's bitmap, or an error when either dimension is 0.
   */
  fun generateDrawnLayerAsync(): Single<Bitmap> = Single.create {
    val bitmap = drawLayer()
    if (bitmap == null) {
      it.onError(Throwable("Drawn Layer is NULL"))
    } else it.onSuccess(bitmap)

  }

  //Render not yet passed (drawn) cells with specified alpha.
  fun generateTintedBackground(bgAlpha: Int): Bitmap? {
    val useBitmapConfig = Bitmap.Config.ARGB_4444

    val w = pixelSet.width
    val h = pixelSet.height

    if (w == 0 || h == 0) return null

    //Create bitmap and setup canvas
    val bm = Bitmap.createBitmap(w, h, useBitmapConfig)
    val canvas = Canvas(bm)

    //Draw background image to bitmap
    val sw = pixelSet.width
    if (sw > 0) {
      for (x in 0 until sw) {
        val sh = pixelSet.height
        if (sh > 0) {
          for (y in 0 until sh) {
            val p = pixelSet.getPixelAt(x, y)

            if (p.necessaryColorCode < 0) continue

            paintBackground.strokeWidth = 0f
            paintBackground.style = Paint.Style.FILL
            paintBackground.color = toGrayscale(pixelSet.getPaletteColor(p.necessaryColorCode), bgAlpha)

            canvas.drawPoint(x.toFloat(), y.toFloat(), paintBackground)
          }
        }
      }
    }

    return bm
  }

  //Render only cells, that have selected colorCode at requested x*y index
  fun generateSelectedHighlight(selectedColorCode: Int): Bitmap {
    //Create bitmap and setup canvas
    val bm = Bitmap.createBitmap(pixelSet.width, pixelSet.height, Bitmap.Config.ARGB_4444)
    val canvas = Canvas(bm)

    //Draw highlighted cells to bitmap
    pixelSet.pixels.forEach { (pos, pixel) ->
      if (pixel.necessaryColorCode < 0) return@forEach

      //Filter by color code
      if (pixel.necessaryColorCode != selectedColorCode) return@forEach

      paintSelectedColor.alpha = 100

      val x = pos.x.toFloat()
      val y = pos.y.toFloat()
      canvas.drawPoint(x, y, paintSelectedColor)
    }

    return bm
  }

  /**
   * Paint(Paint) copies its source, so the later per-cell color changes on one paint never leak
   * into another.
   */
  private fun initPaints() {
    paintPreview = Paint().apply {
      isDither = true
      isFilterBitmap = false
      color = Color.TRANSPARENT
      isAntiAlias = false
      style = Paint.Style.FILL
    }

    paintPreviewBorder = Paint(paintPreview)
    paintBackground = Paint(paintPreview)

    paintDrawn = Paint(paintPreview).apply {
      strokeWidth = 0F
      style = Paint.Style.FILL
    }

    paintSelectedColor = Paint().apply {
      strokeWidth = 0f
      style = Paint.Style.FILL
      color = Color.DKGRAY
      isAntiAlias = false
      isFilterBitmap = false
    }


    paintText = Paint(paintPreview).apply {
      // This gives 31.5 px, which is larger than a 25 px cell.
      textSize = 18f * 1.75f
      color = Color.BLACK

      this@PixelBitmapRenderer.typeface?.let {
        typeface = it
      }

      strokeWidth = 0f
      style = Paint.Style.FILL
    }


    // Copying paintText carries over its black color and typeface, so the cell outlines are black
    // 1 px strokes.
    paintStroke = Paint(paintText).apply {
      style = Paint.Style.STROKE
      strokeWidth = 1f
    }

    paintGrayCell = Paint(paintPreview).apply {
      strokeWidth = 0F
      style = Paint.Style.FILL
      color = Color.LTGRAY
    }
  }

  /**
   * Runs on every construction, so each renderer owns its own set of paints.
   */
  init {
    initPaints()
  }


}
