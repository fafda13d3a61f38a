/*
 * Counts, per colour code, how many pixels need that colour and how many hold it correctly, and
 * pushes changes through Rx subjects. applyPixelSet builds the counts from a pixel map, while
 * onColorSelected and markPixels raise the correct count one pixel at a time. Each public update
 * then republishes the sorted incomplete colour list and the overall completion flag. Only the
 * incomplete list is a BehaviorSubject, so a late subscriber receives its latest value.
 */
package com.obnenor.unicorn.model

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.CopyOnWriteArrayList

class ColorProgressTracker {
  data class ColorStatus(val colorCode: Int,
                         var pixelsCount: Int,
                         var validDrawnCount: Int) {
    val isCompleted: Boolean
      get() = pixelsCount == validDrawnCount
  }

  val colorStatuses = CopyOnWriteArrayList<ColorStatus>()
  val completeStatusSubject = PublishSubject.create<ColorCompleteStatus>()
  val completedSubject = PublishSubject.create<Boolean>()
  val incompleteColorsSubject = BehaviorSubject.create<List<Int>>()

  private fun addColorStatus(colorCode: Int, pixelsCount: Int, validDrawnCount: Int) {
    val colorStatus = ColorStatus(
      colorCode,
      pixelsCount,
      validDrawnCount
    )
    colorStatuses.add(colorStatus)
    publishIncompleteColors()
  }

  private fun publishCompletion(): Boolean {
    val value = isAllCompleted
    completedSubject.onNext(value)
    return value
  }

  private fun publishIncompleteColors() {
    val list = colorStatuses
      .filter { it.isCompleted.not() }
      .map { it.colorCode }
      .sorted()

    incompleteColorsSubject.onNext(list)
  }

  /**
   * Returns null for an untracked colour and publishes nothing; otherwise it emits the colour's
   * new status, with percent left at 0.
   */
  private fun markColorDrawn(colorCode: Int): Boolean? {
    val isComplete = colorStatuses
      .firstOrNull { it.colorCode == colorCode }
      ?.let { status ->
        if (status.pixelsCount > status.validDrawnCount) {
          status.validDrawnCount++
        }

        status.isCompleted
      }

      ?.also { isComplete ->
        val status = ColorCompleteStatus(colorCode, isComplete)
        completeStatusSubject.onNext(status)
      }

    return isComplete
  }

  private fun applyPixel(pixel: Pixel) {
    colorStatuses
      .firstOrNull { it.colorCode == pixel.necessaryColorCode }
      ?.also { status ->
        status.pixelsCount += 1

        if (pixel.isCorrect) {
          status.validDrawnCount++
        }
      }
      ?: addColorStatus(pixel.necessaryColorCode, 1, if (pixel.isCorrect) 1 else 0)
  }

  fun onColorSelected(colorCode: Int, selectedColorCode: Int) {
    // Negative codes are ignored, and only a selection that matches the colour counts as one drawn
    // pixel.
    if ((colorCode >= 0) && (colorCode == selectedColorCode)) {
      markColorDrawn(colorCode)
      publishIncompleteColors()
      publishCompletion()
    }
  }

  fun markPixels(pixels: List<Pixel>) {
    pixels.forEach { markColorDrawn(it.necessaryColorCode) }
    publishIncompleteColors()
    publishCompletion()
  }

  fun getCompleteStatus(colorCode: Int): ColorCompleteStatus {
    return colorStatuses
      .firstOrNull { it.colorCode == colorCode }
      ?.let { status ->
        ColorCompleteStatus(colorCode, status.isCompleted)
      }
      ?: ColorCompleteStatus(colorCode, false)
  }

  // With no colours tracked this is true.
  val isAllCompleted: Boolean
    get() = colorStatuses.none { it.isCompleted.not() }

  fun applyPixelSet(pSet: PixelMap) {
    pSet.pixels.entries.forEach { applyPixel(it.value) }
    publishIncompleteColors()
    publishCompletion()
  }
}
