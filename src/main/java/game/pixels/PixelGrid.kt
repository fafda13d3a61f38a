/*
 * Holds a picture as a sparse map from (x, y) points to Pixel cells, each with a required color
 * code, plus a palette that turns those codes into ARGB colors. load reads the codes and palette
 * from JSON, overlays any saved drawn colors, then hands the grid to colorBuckets. The bounds
 * computed while loading set width and height, which every later scan relies on. Cells are drawn
 * one at a time through fillPixel, or in groups through getFloodFillArea and getPixelsInRadius,
 * which stamp timestamps offset by distance or visit order. The Encoder companion turns an ARGB
 * pixel array into the same JSON layout that loadPixels reads.
 */
package game.pixels

import android.content.Context
import android.graphics.Color
import android.util.SparseIntArray
import app.ui.md5Hash
import com.obnenor.unicorn.utils.AppFileStore
import game.pixels.ColorStatusTracker.ColorStatus
import io.reactivex.Single
import io.reactivex.SingleEmitter
import java.util.ArrayDeque
import java.util.Queue
import java.util.WeakHashMap
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToLong
import kotlin.math.sqrt
import org.json.JSONArray
import org.json.JSONObject

class PixelGrid(val pixelsFileName: String, private val drawnColorsFileName: String?) {
    val pixels: HashMap<BombEpicenter, Pixel> = HashMap()
    val colorBuckets = ColorStatusTracker()
    /**
     * Maps a color code to an opaque ARGB color; filled only by loadPixels.
     */
    private val palette = SparseIntArray()

    /**
     * Largest x and y among the loaded keys; -1 means no pixels, which makes width and height 0.
     */
    private var maxX = -1
    private var maxY = -1

    /**
     * Result of the latest floodFill or fillNearby; each call replaces the list rather than
     * appending to it.
     */
    private var filled = ArrayList<Pixel>()

    private fun loadDrawnColors(data: JSONObject?) {
        // Keys of the "pixel_map" object have the form "<x>x<y>". Keys that do not split into
        // exactly two parts are skipped, and non-numeric parts make parseInt throw.
        if (null == data || !data.has("pixel_map")) return
        val map = data.getJSONObject("pixel_map")
        val keys = map.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val pair = key.split("x".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (pair.size != 2) continue
            val x = Integer.parseInt(pair[0])
            val y = Integer.parseInt(pair[1])
            val item = map.getJSONObject(key)
            // For coordinates not in pixels, getPixel returns a new Pixel(-1) that is not stored,
            // so the values written below are lost.
            val pixel = getPixel(x, y)
            pixel.drawnColorCode = item.getInt("color_code")
            pixel.timestamp = item.getLong("time")
        }
    }

    private fun loadPixels(data: JSONObject?) {
        pixels.clear()
        palette.clear()

        if (null != data) {
            if (data.has("palette")) {
                val colors = data.getJSONObject("palette")
                colors.keys().forEach { s ->
                    val rgbString = colors.getString(s)
                    // Each palette value is three space-separated channel fractions from 0 to 1.
                    // They are scaled to 0..255 and truncated, so "1 0.5 0" becomes 255, 127, 0.
                    val values = rgbString.split(" ".toRegex(), 3).toTypedArray()
                    val red = (values[0].toFloat() * 255).toInt()
                    val green = (values[1].toFloat() * 255).toInt()
                    val blue = (values[2].toFloat() * 255).toInt()
                    val key = Integer.parseInt(s)
                    palette.put(key, Color.argb(255, red, green, blue))
                }
            }
            if (data.has("pixel_map")) {
                val pixelMap = data.getJSONArray("pixel_map")
                val length = pixelMap.length()
                // pixel_map is an array of rows indexed by y, and each row holds codes indexed by
                // x. Rows may differ in length, and computeBounds takes the maximum of each.
                for (y in 0 until length) {
                    val row = pixelMap.getJSONArray(y)
                    val rowLength = row.length()
                    for (x in 0 until rowLength) {
                        val value = row.getInt(x)
                        pixels[BombEpicenter(x, y)] = Pixel(value)
                    }
                }
            }
        }

        // Must run after the map is rebuilt, because width and height come from the keys.
        computeBounds()
    }

    /**
     * Scans the whole width-by-height box column by column and skips cells whose required code is
     * -1. This covers both absent cells and transparent cells written by encode. The result is
     * rebuilt on every access.
     */
    private val allPixels: List<Pixel>
        get() {
            var x = 0
            var y: Int
            val pixels: MutableList<Pixel> = ArrayList()
            val maxX = width
            while (x < maxX) {
                y = 0
                val maxY = height
                while (y < maxY) {
                    val pixel = getPixel(x, y)
                    if (pixel.necessaryColorCode != -1) {
                        pixels.add(pixel)
                    }
                    y++
                }
                x++
            }
            return pixels
        }

    private fun fillNearby(pixelKey: BombEpicenter, necessaryColorCode: Int) {
        // Collects every undrawn pixel in the whole grid that has the required code, whether or
        // not it touches the tapped cell. Each one is marked with its required color directly, and
        // its timestamp is offset by its floored distance from pixelKey.
        filled = ArrayList()

        val currentTimestamp = System.nanoTime()

        // radius is the grid's diagonal, so the whole grid is covered
        val allPixelsWithLocations = collectInRadius(
            pixelKey,
            ceil(sqrt(width.toDouble().pow(2) + height.toDouble().pow(2))).toInt()
        )
        val pixelsToFill = allPixelsWithLocations.filter { !it.pixel.isDrawn && it.pixel.necessaryColorCode == necessaryColorCode }

        for (pixelToFill in pixelsToFill) {
            pixelToFill.pixel.timestamp = currentTimestamp + distance(pixelToFill.location, pixelKey).roundToLong()
            pixelToFill.pixel.drawnColorCode = pixelToFill.pixel.necessaryColorCode
            filled.add(pixelToFill.pixel)
        }
    }

    /**
     * Calls action once with the square's bounds clamped to 0 from below and to width or height
     * from above. It does not visit each cell itself.
     */
    private fun forEachPixelInSquare(
        center: BombEpicenter,
        size: Int,
        action: (Int, Int, Int, Int) -> Unit,
    ) {
        action(
            max(0, center.x - size),
            min(width, center.x + size),
            max(0, center.y - size),
            min(height, center.y + size)
        )
    }

    /**
     * Walks the square inclusively and keeps the points whose floored distance is at most radius.
     * With radius 1 around (0,0), the point (1,1) is kept because floor(1.41) = 1. Points missing
     * from the map come back as Pixel(-1) placeholders.
     */
    private fun collectInRadius(pixelKey: BombEpicenter, radius: Int): List<PixelWithLocation> {
        var x: Int
        var y: Int
        val pixelsToFill: MutableList<PixelWithLocation> = ArrayList()
        forEachPixelInSquare(
            pixelKey,
            radius,
        ) { minX: Int, maxX: Int, minY: Int, maxY: Int ->
            x = minX
            while (x <= maxX) {
                y = minY
                while (y <= maxY) {
                    val loc = BombEpicenter(x, y)
                    if (distance(loc, pixelKey) <= radius) {
                        pixelsToFill.add(PixelWithLocation(getPixelAt(loc), loc))
                    }
                    y++
                }
                x++
            }
        }

        return pixelsToFill
    }

    private val remainingPercent: Int
        get() {
            val all = allPixels
            val unfilled: MutableList<Pixel> = ArrayList()

            for (pixel in all) {
                if (!pixel.isDrawn) {
                    unfilled.add(pixel)
                }
            }

            // Rounds up, so 1 unfilled cell out of 200 gives 1 and completion stays at 99 until
            // every cell is drawn. With no cells, 0/0 is NaN, which converts to 0, so
            // completionPercent reads 100.
            return ceil(unfilled.size.toDouble() / all.size * 100).toInt()
        }

    val unfilledPixels: List<Pixel>
        get() = allPixels.filter { !it.isDrawn }

    /**
     * Checks the four edge neighbours only. Points outside the map return code -1, which never
     * matches, because getFloodFillArea only passes codes of 0 or more.
     */
    private fun getNeighborsWithColor(pixelKey: BombEpicenter, necessaryColorCode: Int): List<BombEpicenter> {
        val neighbours: MutableList<BombEpicenter> = ArrayList()

        // left
        val l = BombEpicenter(pixelKey.x - 1, pixelKey.y)
        if (getPixelAt(l).necessaryColorCode == necessaryColorCode) {
            neighbours.add(l)
        }

        // right
        val r = BombEpicenter(pixelKey.x + 1, pixelKey.y)
        if (getPixelAt(r).necessaryColorCode == necessaryColorCode) {
            neighbours.add(r)
        }

        // up
        val u = BombEpicenter(pixelKey.x, pixelKey.y - 1)
        if (getPixelAt(u).necessaryColorCode == necessaryColorCode) {
            neighbours.add(u)
        }

        // down
        val d = BombEpicenter(pixelKey.x, pixelKey.y + 1)
        if (getPixelAt(d).necessaryColorCode == necessaryColorCode) {
            neighbours.add(d)
        }

        return neighbours
    }

    /**
     * Breadth-first search over 4-connected cells that share the required code. The search also
     * passes through already-drawn cells but adds only undrawn ones to filled. Unlike fillNearby,
     * it sets timestamps without changing drawnColorCode.
     */
    private fun floodFill(pixelKey: BombEpicenter, necessaryColorCode: Int) {
        filled = ArrayList()

        val visited: MutableList<BombEpicenter> = ArrayList()
        val keysToCheck: Queue<BombEpicenter> = ArrayDeque()
        keysToCheck.add(pixelKey)

        val currentTimestamp = System.nanoTime()
        var lastIndex = 0

        visited.add(pixelKey)

        while (!keysToCheck.isEmpty()) {
            lastIndex++
            val k = keysToCheck.remove()
            val pixel = getPixelAt(k)
            if (!pixel.isDrawn) {
                // The timestamp grows by one per dequeued cell, so the breadth-first visit order
                // is kept in the timestamps.
                pixel.timestamp = currentTimestamp + lastIndex
                filled.add(pixel)
            }
            for (n in getNeighborsWithColor(k, necessaryColorCode)) {
                // visited is a list, so each lookup scans it linearly.
                if (!visited.contains(n)) {
                    keysToCheck.add(n)
                    visited.add(n)
                }
            }
        }
    }

    private fun computeBounds() {
        maxX = -1
        maxY = -1

        for (bombEpicenter in pixels.keys) {
            maxX = max(maxX.toDouble(), bombEpicenter.x.toDouble()).toInt()
            maxY = max(maxY.toDouble(), bombEpicenter.y.toDouble()).toInt()
        }
    }

    /**
     * Recomputed from pixelsFileName through md5Hash on every access.
     */
    val pixelsFileName52: String
        get() = pixelsFileName.md5Hash()

    fun load(context: Context, isAssets: Boolean) {
        // Pixel data is read only when the map is empty, so repeated loads keep the in-memory
        // cells. Drawn colors are reapplied from file on every load.
        if (pixels.size == 0) {
            loadPixels(
                if (isAssets) AppFileStore.readAssetJson(context, pixelsFileName)
                else AppFileStore.readImportedJson(context, pixelsFileName)
            )
        }
        drawnColorsFileName?.also { fileName ->
            loadDrawnColors(
                AppFileStore.readDrawnJson(
                    context,
                    fileName
                )
            )
        }

        // Runs last so that the trackers see both the required and the drawn colors.
        colorBuckets.applyPixelSet(this)
    }

    fun saveAsync(context: Context): Single<Boolean> {
        // Nothing is written until the Single is subscribed. The map is copied into a WeakHashMap,
        // but the Pixel objects inside it are shared with the grid.
        return Single.create { emitter: SingleEmitter<Boolean> ->
            val result = AppFileStore.savePixelMap(
                context,
                WeakHashMap(pixels),
                drawnColorsFileName
            )
            emitter.onSuccess(result)
        }
    }

    /**
     * Sorts statuses by color code and searches forward from position, wrapping to 0, for the
     * first color not yet fully drawn. With codes 0, 1 and 2, position 2 and code 2 done, it moves
     * to index 3, wraps to 0, and returns 0 if code 0 is still open. With position in range, each
     * status is checked once before the search ends.
     */
    fun getNextColorCode(position: Int): Int? {
        if (colorBuckets.allColorsDone()) {
            return null
        }

        val colorStatuses = colorBuckets.getColorStatuses()
            .sortedWith(IndexComparator())

        if (colorStatuses.isEmpty()) return null

        var i = position
        do {
            if (i >= colorStatuses.size) i = 0
            val colorStatus = colorStatuses.getOrNull(i)
            if (colorStatus != null && !colorStatus.isFullyDrawn) {
                return colorStatus.colorCode
            }
            i++
        } while (i != position)

        return null
    }

    fun fillPixel(x: Int, y: Int, colorCode: Int): Boolean {
        val pixel = getPixel(x, y)
        val prevColorCode = pixel.drawnColorCode

        // A cell that already shows its required color cannot be changed.
        if (prevColorCode == pixel.necessaryColorCode) return false

        pixel.drawnColorCode = colorCode
        // A negative colorCode clears the timestamp to 0.
        pixel.timestamp = if (colorCode >= 0) System.nanoTime() else 0L

        colorBuckets.onColorDrawn(pixel.necessaryColorCode, colorCode)
        // True only when the pixel reports isDrawn after the change and the drawn code differs
        // from before. Painting the same color twice returns false the second time.
        return pixel.isDrawn && pixel.drawnColorCode != prevColorCode
    }

    fun getPaletteColor(colorCode: Int): Int {
        // SparseIntArray returns 0 for unknown codes.
        return palette[colorCode]
    }

    fun getColorBucket(colorCode: Int): ColorCompleteStatus {
        return colorBuckets.getColorStatus(colorCode)
    }

    val completionPercent: Int
        get() = 100 - remainingPercent

    fun getPixel(x: Int, y: Int): Pixel {
        return getPixelAt(BombEpicenter(x, y))
    }

    fun getPixelAt(pixelKey: BombEpicenter): Pixel {
        // A missing point yields a fresh Pixel(-1) that is not added to pixels.
        return pixels[pixelKey] ?: Pixel(-1)
    }

    fun getFloodFillArea(pixelKey: BombEpicenter, isNewLogic: Boolean): List<Pixel> {
        val pixel = getPixelAt(pixelKey)
        // Cells with a negative required code start no fill. The list from the previous fill is
        // returned unchanged, and it is empty before any fill has run.
        if (pixel.necessaryColorCode < 0) {
            return filled
        }
        if (isNewLogic) {
            fillNearby(pixelKey, pixel.necessaryColorCode)
        } else {
            floodFill(pixelKey, pixel.necessaryColorCode)
        }
        return filled
    }

    fun getDrawnPixels(): List<PixelHistoryItem> {
        val list = mutableListOf<PixelHistoryItem>()
        pixels.forEach { (key, pixel) ->
            if (pixel.drawnColorCode >= 0) {
                // Includes cells painted with any code of 0 or more, not only the correct one. The
                // order follows HashMap iteration order.
                list.add(PixelHistoryItem(key, pixel))
            }
        }
        return list
    }

    val width: Int
        get() = maxX + 1

    val height: Int
        get() = maxY + 1

    /**
     * Counts cells with a required code other than -1 by rescanning the bounding box on every
     * call.
     */
    val pixelCount: Int
        get() = allPixels.size

    fun getPixelsInRadius(
        center: BombEpicenter,
        radius: Int
    ): List<Pixel> {
        val result: MutableList<Pixel> = ArrayList()

        val currentTimestamp = System.nanoTime()

        // Only timestamps of undrawn cells are set here, offset by floored distance. Drawn colors
        // are left untouched.
        for (pixelToFill in collectInRadius(center, radius)) {
            if (!pixelToFill.pixel.isDrawn) {
                pixelToFill.pixel.timestamp = currentTimestamp + distance(pixelToFill.location, center).roundToLong()
                result.add(pixelToFill.pixel)
            }
        }

        return result
    }

    private class IndexComparator : Comparator<ColorStatus> {
        override fun compare(o1: ColorStatus, o2: ColorStatus): Int {
            return o1.colorCode.compareTo(o2.colorCode)
        }
    }

    companion object Encoder {
        private class CountComparator : Comparator<Pair<Int, Int>> {
            override fun compare(o1: Pair<Int, Int>, o2: Pair<Int, Int>): Int {
                return o1.second.compareTo(o2.second)
            }
        }

        fun encode(pixels: IntArray, width: Int, height: Int): JSONObject {
            val json = JSONObject()

            val palette = HashMap<Int, Int>()
            for (pixel in pixels) {
                if (pixel == Color.TRANSPARENT) continue

                if (palette.contains(pixel)) {
                    palette[pixel] = palette[pixel]!! + 1
                } else {
                    palette[pixel] = 1
                }
            }
            // Sorts colors by ascending count, so the least frequent color gets code 0. The sort
            // is stable and toMap keeps that order, so ties follow HashMap order.
            val orderedPalette = palette.toList().sortedWith(CountComparator()).toMap()

            val paletteJson = JSONObject()
            val colorCount = orderedPalette.size
            val colors = orderedPalette.keys.toIntArray()
            val pixelsJson = JSONArray()
            var i = 0
            var y = 0
            while (y < height) {
                val row = JSONArray()
                var x = 0
                // pixels is read row by row with i = y * width + x, so it needs at least width *
                // height entries. Transparent entries, and colors left out of the palette, get
                // code -1. For A, B, B and transparent at 2x2, the counts A=1 and B=2 give rows
                // [[0,1],[1,-1]].
                while (x < width) {
                    var colorCode = -1
                    for (paletteIndex in 0 until colorCount) {
                        if (colors[paletteIndex] == pixels[i]) {
                            colorCode = paletteIndex
                            break
                        }
                    }
                    row.put(x, colorCode)

                    x++
                    i++
                }

                pixelsJson.put(pixelsJson.length(), row)
                y++
            }

            for (paletteIndex in 0 until colorCount) {
                val argb = colors[paletteIndex]

                // Alpha is dropped, and channels are written as 0..1 fractions in the "r g b" form
                // that loadPixels parses. Keys "0", "1", ... follow code order.
                val red = Color.red(argb).toFloat() / 255
                val green = Color.green(argb).toFloat() / 255
                val blue = Color.blue(argb).toFloat() / 255

                paletteJson.put(paletteJson.length().toString(), "$red $green $blue")
            }

            json.put("palette", paletteJson)
            json.put("pixel_map", pixelsJson)

            return json
        }
    }
}
