/*
 * Holds a paint-by-number grid: loadJson builds pixels and palette from a JSON array of rows,
 * applyPixelMap overlays saved drawn colors, and the ColorProgressTracker is then fed the whole
 * set, so load must run before size, progress or lookup members are meaningful. Painting goes
 * through paintPixel, which updates both the pixel and the tracker. The fill helpers pick
 * unfinished pixels of one required color, by flood fill or by distance, and stamp timestamps that
 * order them; they leave their list in the shared result field. encode turns an ARGB IntArray into
 * the same JSON layout that loadJson reads.
 */
package com.obnenor.unicorn.model

import android.content.Context
import android.graphics.Color
import android.util.SparseIntArray
import com.obnenor.unicorn.helpers.md5
import com.obnenor.unicorn.utils.PixelFileStorage
import io.reactivex.Single
import io.reactivex.SingleEmitter
import java.util.ArrayDeque
import java.util.WeakHashMap
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToLong
import kotlin.math.sqrt
import org.json.JSONArray
import org.json.JSONObject

class PixelMap(
    private val pixelsFileName: String,
    private val drawnColorsFileName: String?
) {

    /**
     * Only coordinates present in the loaded pixel_map are stored; lookups elsewhere get a new
     * Pixel(-1) that is not kept.
     */
    val pixels = HashMap<PixelKey, Pixel>()
    val progress = ColorProgressTracker()
    /**
     * Maps palette index to an opaque ARGB color; SparseIntArray returns 0 for an index that was
     * never put.
     */
    private val palette = SparseIntArray()

    /**
     * Set by updateBounds from the largest stored key; -1 means no pixels, which makes width and
     * height 0.
     */
    private var maxX: Int = -1
    private var maxY: Int = -1

    /**
     * Replaced by each markNearby or floodFill call and returned by getAffectedPixels.
     */
    private var result: MutableList<Pixel> = mutableListOf()

    val width: Int
        get() = maxX + 1

    val height: Int
        get() = maxY + 1

    val pixelsFileKey get() = pixelsFileName.md5()

    /**
     * Pixels with any non-negative drawn code, whether correct or not.
     */
    val coloredPixels: List<PixelHistoryItem>
        get() {
            val ans = mutableListOf<PixelHistoryItem>()
            for ((k, v) in pixels.entries) {
                if (v.drawnColorCode >= 0) {
                    ans.add(PixelHistoryItem(k, v))
                }
            }

            return ans
        }

    /**
     * Rescans the whole width by height grid on every read, skipping cells whose required color is
     * -1; unfilledPixels, definedCount and percentUnfilled each trigger a fresh scan.
     */
    private val definedPixels: List<Pixel>
        get() {
            val pixels = mutableListOf<Pixel>()
            for (xx in 0 until width) {
                for (yy in 0 until height) {
                    val pixel = getPixelAt(xx, yy)
                    if (pixel.necessaryColorCode != -1)
                        pixels.add(pixel)
                }
            }
            return pixels
        }

    val unfilledPixels: List<Pixel>
        get() = definedPixels.filterNot { it.isCorrect }

    val definedCount: Int
        get() = definedPixels.size

    val progressPercent: Int
        get() = 100 - percentUnfilled()


    /**
     * The pixel file is parsed only while pixels is empty, so a second call keeps the grid and
     * only reapplies drawn colors and progress.
     */
    fun load(context: Context, isEmpty: Boolean) {
        if (pixels.size == 0) {
            loadJson(
                if (isEmpty) PixelFileStorage.readAssetJson(context, pixelsFileName)
                else PixelFileStorage.readImportedJson(context, pixelsFileName)
            )
        }
        if (drawnColorsFileName != null) applyPixelMap(
            PixelFileStorage.readDrawnJson(
                context,
                drawnColorsFileName
            )
        )
        progress.applyPixelSet(this)
    }

    /**
     * The file is written when the Single is subscribed, not when this method is called; a shallow
     * WeakHashMap copy of the pixel map is handed to storage.
     */
    fun saveDrawnColors(context: Context): Single<Boolean> =
        Single.create<Boolean> { emitDrawnColors(context, this, it) }

    private fun emitDrawnColors(
        context: Context,
        pixelMap: PixelMap,
        emitter: SingleEmitter<Boolean>
    ) {
        val isSaved = PixelFileStorage.savePixelMap(
            context,
            WeakHashMap(pixelMap.pixels),
            pixelMap.drawnColorsFileName
        )
        emitter.onSuccess(isSaved)
    }

    fun paintPixel(
        x: Int,
        y: Int,
        colorCode: Int
    ): Boolean {
        val pixel = getPixelAt(x, y)
        val previousColorCode = pixel.drawnColorCode
        // A pixel already showing its required color is locked and reports no change.
        if (previousColorCode == pixel.necessaryColorCode) {
            return false
        }
        pixel.drawnColorCode = colorCode
        // A negative code clears the pixel and resets its timestamp to 0.
        pixel.timestamp = if (colorCode >= 0)
            System.nanoTime()
        else
            0
        progress.onColorSelected(pixel.necessaryColorCode, colorCode)
        // True only when this call turned the pixel correct, e.g. required 3, drawn -1, painted 3.
        return pixel.isCorrect && pixel.drawnColorCode != previousColorCode
    }


    fun getAffectedPixels(pixelKey: PixelKey, useDistance: Boolean): List<Pixel> {
        val pixel = getPixelAt(pixelKey.x, pixelKey.y)
        // With no required color no fill runs, and the list from the previous fill call is
        // returned as is.
        if (pixel.necessaryColorCode < 0) {
            return result
        }
        if (useDistance) {
            markNearby(pixelKey, pixel.necessaryColorCode)
        } else {
            floodFill(pixelKey, pixel.necessaryColorCode)
        }
        return result
    }

    fun getPaletteColor(colorCode: Int): Int {
        return palette[colorCode]
    }

    fun getColorGroup(colorCode: Int): ColorCompleteStatus {
        return progress.getCompleteStatus(colorCode)
    }

    /**
     * startFromColorCode is used as an index into the statuses sorted by code, wrapping at the
     * end; e.g. size 3 and start 1 check indices 1, 2, 0, then stop with null on returning to 1.
     */
    fun getNextColor(startFromColorCode: Int): Int? {
        if (progress.isAllCompleted) {
            return null
        }
        val list =
            progress.colorStatuses.sortedWith(compareBy { it.colorCode })
        if (list.isEmpty()) {
            return null
        }

        var searchIndex = startFromColorCode
        while (true) {
            if (searchIndex >= list.size) {
                searchIndex = 0
            }
            list.getOrNull(searchIndex)?.let {
                if (!it.isCompleted) {
                    return it.colorCode
                }
            }
            searchIndex++
            if (searchIndex == startFromColorCode) {
                return null
            }
        }
    }

    fun getPixelAt(x: Int, y: Int): Pixel {
        val point = PixelKey(x, y)
        return getPixel(point)
    }

    private fun updateBounds() {
        var mx = -1
        var my = -1
        for ((key) in pixels) {
            mx = mx.coerceAtLeast(key.x)
            my = my.coerceAtLeast(key.y)
        }
        maxY = my
        maxX = mx
    }

    fun getPixel(pixelKey: PixelKey): Pixel {
        // Missing keys give a fresh Pixel(-1) that is not added to pixels, so edits to it are not
        // kept.
        return pixels[pixelKey] ?: Pixel(-1)
    }

    private fun percentUnfilled(): Int {
        val pixels = definedPixels
        val unfilled = pixels.filterNot { it.isCorrect }.size
        // Rounded up, so 1 unfilled of 3 gives 33.3 → 34 and progressPercent 66. With no defined
        // pixels 0/0 is NaN, which toInt turns into 0, so progress reads 100.
        val percent = unfilled.toDouble() / pixels.size * 100
        return ceil(percent).toInt()
    }

    private fun applyPixelMap(json: JSONObject?) {
        if (json == null || !json.has("pixel_map")) {
            return
        }
        val pixelData = json.getJSONObject("pixel_map")

        val xy = pixelData.keys()
        while (xy.hasNext()) {
            val key = xy.next()
            // A key such as "3x5" splits into ["3","5"]; trailing empty parts are dropped, and any
            // other shape is skipped.
            val coordinates = key.split(Regex("x")).dropLastWhile { it.isEmpty() }
            if (coordinates.size != 2) {
                continue
            }
            val x = coordinates[0].toInt()
            val y = coordinates[1].toInt()
            val value = pixelData.getJSONObject(key)
            // Only coordinates already stored in pixels keep the drawn color and time set here.
            val pixel = getPixelAt(x, y)
            pixel.drawnColorCode = value.getInt("color_code")
            pixel.timestamp = value.getLong("time")
        }

    }

    private fun loadJson(pixelMapJson: JSONObject?) {
        pixels.clear()
        palette.clear()

        if (pixelMapJson != null) {
            if (pixelMapJson.has("palette")) {
                val paletteArray = pixelMapJson.getJSONObject("palette")
                val colorCodes = paletteArray.keys()
                while (colorCodes.hasNext()) {
                    val code = colorCodes.next()
                    // Each palette entry holds "r g b" as fractions of 1, e.g. "1.0 0.5 0.0"
                    // becomes argb(255, 255, 127, 0).
                    val colorArray = paletteArray.getString(code).split(Regex(" "), 3)
                    val r = colorArray[0].toFloat()
                    val g = colorArray[1].toFloat()
                    val b = colorArray[2].toFloat()
                    palette.put(
                        code.toInt(),
                        Color.argb(255, (r * 255).toInt(), (g * 255).toInt(), (b * 255).toInt())
                    )
                }
            }
            if (pixelMapJson.has("pixel_map")) {
                val rows = pixelMapJson.getJSONArray("pixel_map")

                // The outer array index is y and the inner index is x, so rows are stored top to
                // bottom.
                for (y in 0 until rows.length()) {
                    val row = rows.getJSONArray(y)
                    for (x in 0 until row.length()) {
                        val colorCode = row.getInt(x)
                        pixels[PixelKey(x, y)] = Pixel(colorCode)
                    }
                }
            }
        }

        // Must follow parsing, since width and height and every grid scan depend on maxX and maxY.
        updateBounds()
    }

    private fun markNearby(point: PixelKey, colorCode: Int) {
        result = mutableListOf()

        val now = System.nanoTime()
        // Range large enough to cover the whole map
        val dist = ceil(
            sqrt(
                (width * width).toDouble() +
                        height * height
            )
        ).toInt()
        // dist is the map diagonal rounded up, e.g. 3 by 4 gives 5, so every cell is within range
        // of any start.
        for ((v, k) in collectInRange(point, dist)) {
            if (v.isCorrect) continue

            if (v.necessaryColorCode != colorCode) continue

            val distance = distance(k, point)
            // Timestamps rise with the floored distance from the start point, ordering marked
            // pixels outward.
            v.timestamp = distance.roundToLong() + now
            v.drawnColorCode = v.necessaryColorCode
            result.add(v)


        }
    }

    /**
     * Breadth-first search over up-, down-, left- and right-hand neighbours sharing the required
     * color; cells off the map read as -1 and are never queued, since colorCode is non-negative
     * here.
     */
    private fun floodFill(pixel: PixelKey, colorCode: Int) {
        result = mutableListOf()

        // A list, so each contains check walks everything visited so far.
        val visited = mutableListOf<PixelKey>()
        val que = ArrayDeque<PixelKey>()
        que.add(pixel)

        val now = System.nanoTime()
        visited.add(pixel)

        var index = 0
        while (que.isNotEmpty()) {
            index++
            val cos = que.remove()
            val point = getPixel(cos)
            if (colorCode == colorCode && !point.isCorrect) {
                // index counts dequeues, so timestamps follow breadth-first order from the start
                // pixel.
                point.timestamp = now + index
                result.add(point)
            }
            for (it in neighbors(cos, colorCode)) {
                if (!visited.contains(it)) {
                    que.add(it)
                    visited.add(it)
                }
            }
        }
    }


    private fun forEachInRange(
        point: PixelKey,
        distance: Int,
        callback: (Int, Int, Int, Int) -> Unit
    ) {
        // Clips the square around point to the map; the upper bounds are width and height
        // themselves, one past the last index.
        val left = max(0, point.x - distance)
        val right = min(width, point.x + distance)
        val bot = max(0, point.y - distance)
        val top = min(height, point.y + distance)

        callback(left, right, bot, top)
    }

    private fun collectInRange(
        point: PixelKey,
        distance: Int
    ): MutableList<DistancedPixel> {
        val pixels = mutableListOf<DistancedPixel>()

        forEachInRange(
            point,
            distance
        ) { left: Int, right: Int, bot: Int, top: Int ->
            for (x in left..right) {
                for (y in bot..top) {
                    val key = PixelKey(x, y)
                    // Because distance is floored, (1,1) lies within 1 of (0,0) and diagonals are
                    // included.
                    if (distance(
                            key,
                            point
                        ) <= distance
                    ) {
                        val p = getPixel(key)
                        pixels.add(DistancedPixel(p, key))
                    }
                }
            }
        }

        return pixels
    }

    /** A pixel with the key it was found at. */
    private data class DistancedPixel(val pixel: Pixel, val pixelKey: PixelKey)

    /**
     * Unlike markNearby this ignores color and leaves drawn codes untouched; it only sets
     * timestamps on unfinished pixels within range.
     */
    fun getNearbyPixels(center: PixelKey, distance: Int): List<Pixel> {
        val pixels = mutableListOf<Pixel>()
        val now = System.nanoTime()


        for ((v, key) in collectInRange(center, distance)) {
            if (v.isCorrect) continue
            v.timestamp = now + distance(key, center).roundToLong()
            pixels.add(v)
        }

        return pixels
    }

    private fun neighbors(pixel: PixelKey, colorCode: Int): List<PixelKey> {
        val ans = mutableListOf<PixelKey>()

        val left = PixelKey(pixel.x - 1, pixel.y)
        if (getPixel(left).necessaryColorCode == colorCode) {
            ans.add(left)
        }

        val right = PixelKey(pixel.x + 1, pixel.y)
        if (getPixel(right).necessaryColorCode == colorCode) {
            ans.add(right)
        }

        val top = PixelKey(pixel.x, pixel.y - 1)
        if (getPixel(top).necessaryColorCode == colorCode) {
            ans.add(top)
        }

        val bot = PixelKey(pixel.x, pixel.y + 1)
        if (getPixel(bot).necessaryColorCode == colorCode) {
            ans.add(bot)
        }

        return ans
    }

    companion object {

        /**
         * Reads pixels row-major, pixel (x, y) at index y × width + x, so the array needs at least
         * width × height entries.
         */
        fun encode(pixels: IntArray, width: Int, height: Int): JSONObject {
            var i = 0
            val builder = JSONObject()

            val colors = hashMapOf<Int, Int>()
            for (colorCode in pixels) {
                // Color 0 is left out of the palette, so its cells encode as index -1.
                if (colorCode != 0) {
                    val amount = colors[colorCode]
                    colors[colorCode] = if (amount != null) {
                        amount + 1
                    } else {
                        1
                    }
                }
            }

            // Palette codes ordered by usage count
            val codes =
                colors.toList().sortedBy { it.second }.toMap().keys.toIntArray()

            var paletteJson = JSONObject()
            val rows = JSONArray()
            if (height > 0) {
                var y = 0
                do {
                    ++y
                    val row = JSONArray()
                    if (width > 0) {
                        var x = 0
                        do {
                            ++x
                            val color = pixels[i]
                            // The palette position becomes the cell value, matching the palette
                            // keys written below.
                            val colorId = codes.indexOf(color)

                            row.put(x - 1, colorId)
                            ++i
                        } while (x < width)
                    }
                    rows.put(rows.length(), row)
                } while (y < height)
            }

            for (colorCode in codes) {
                val red = android.graphics.Color.red(colorCode) / 255.0f
                val green = android.graphics.Color.green(colorCode) / 255.0f
                val blue = android.graphics.Color.blue(colorCode) / 255.0f

                // Keys are "0", "1", … in codes order, and channels are written as fractions of
                // 255, the form loadJson parses back.
                paletteJson.put((paletteJson.length()).toString(), "$red $green $blue")

            }
            builder.put("palette", paletteJson)
            builder.put("pixel_map", rows)
            return builder
        }
    }
}
