/*
 * Tracks, for each required color, how many pixels need it and how many are correctly drawn, and
 * publishes per-color, list and overall completion on Rx streams. applyPixelSet must run first to
 * build the counts, because draw events for a color with no status are ignored and emit nothing on
 * the per-color stream. Each draw event then raises the drawn count and emits that color's status.
 * After that it publishes the sorted codes of colors still unfinished and whether every color is
 * done.
 */
package game.pixels

import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.CopyOnWriteArrayList

class ColorStatusTracker {

    private val colorStatuses = CopyOnWriteArrayList<ColorStatus>()

    private val statusSubject: PublishSubject<ColorCompleteStatus> = PublishSubject.create()
    private val completeSubject: PublishSubject<Boolean> = PublishSubject.create()
    private val completedColorsSubject: BehaviorSubject<List<Int>> = BehaviorSubject.create()

    /**
     * True for an empty list, so it reports done before any pixel set is applied.
     */
    fun allColorsDone() = colorStatuses.all { it.isFullyDrawn }

    data class ColorStatus(val colorCode: Int, var pixelsCount: Int, var validDrawnCount: Int) {
        val isFullyDrawn: Boolean
            get() = pixelsCount == validDrawnCount
    }

    private fun addColorStatus(colorCode: Int, pixelsCount: Int, validDrawnCount: Int) {
        colorStatuses.add(ColorStatus(colorCode, pixelsCount, validDrawnCount))
        publishCompletedColors()
    }

    private fun markColorDrawn(colorCode: Int): Boolean? {
        val status = colorStatuses.firstOrNull { it.colorCode == colorCode }?:return null
        // The check keeps the drawn count at or below the total: with 3 pixels and 2 drawn, two
        // more draws give 3 and then stay at 3, and both report complete.
        if (status.pixelsCount > status.validDrawnCount) status.validDrawnCount++
        val complete = status.isFullyDrawn
        statusSubject.onNext(ColorCompleteStatus(colorCode, complete))
        return complete
    }

    private fun applyPixel(px: Pixel) {
        val status = colorStatuses.firstOrNull { it.colorCode == px.necessaryColorCode }
        if (status != null) {
            status.pixelsCount++
            if (px.isDrawn) {
                status.validDrawnCount++
            }
        } else {
            // The first pixel of a color creates its status with a total of 1.
            addColorStatus(px.necessaryColorCode, 1, if (px.isDrawn) 1 else 0)
        }
    }

    fun onColorDrawn(colorCode: Int, drawnColorCode: Int) {
        // Negative codes and draws of the wrong color change nothing and publish nothing.
        if (colorCode >= 0 && colorCode == drawnColorCode) {
            markColorDrawn(colorCode)
            publishCompletedColors()
            publishComplete()
        }
    }

    /**
     * Adds one draw per list entry, so a color listed twice counts twice; the list and overall
     * streams publish once, after the loop.
     */
    fun markPixelsDrawn(pixels: List<Pixel>) {
        pixels.forEach {
            markColorDrawn(it.necessaryColorCode)
        }
        publishCompletedColors()
        publishComplete()
    }

    fun getColorStatus(colorCode: Int): ColorCompleteStatus {
        val currentStatus = colorStatuses.find { it.colorCode == colorCode }
        return if (currentStatus != null) {
            ColorCompleteStatus(colorCode, currentStatus.isFullyDrawn)
        }else{
            // A color with no status reports not complete.
            ColorCompleteStatus(colorCode, false)
        }
    }

    private fun publishComplete():Boolean {
        val complete = allColorsDone()
        completeSubject.onNext(complete)
        return complete
    }

    private fun publishCompletedColors() {
       completedColorsSubject.onNext(colorStatuses.filterNot { it.isFullyDrawn }.map { it.colorCode }.sorted())
    }


    fun applyPixelSet(pSet: PixelGrid) {
        pSet.pixels.values.forEach { applyPixel(it) }
        publishCompletedColors()
    }

    fun getStatusSubject(): PublishSubject<ColorCompleteStatus> {
        return statusSubject
    }

    fun getCompleteSubject(): PublishSubject<Boolean> {
        return completeSubject
    }

    fun getCompletedColorsSubject(): BehaviorSubject<List<Int>> {
        return completedColorsSubject
    }

    fun getColorStatuses(): CopyOnWriteArrayList<ColorStatus> {
        return colorStatuses
    }
}
