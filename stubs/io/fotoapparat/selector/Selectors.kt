// Stand-in for Fotoapparat's selectors: functions that pick one of the values a camera offers.
package io.fotoapparat.selector

import io.fotoapparat.characteristic.LensPosition
import io.fotoapparat.parameter.AntiBandingMode
import io.fotoapparat.parameter.Flash
import io.fotoapparat.parameter.FocusMode
import io.fotoapparat.parameter.FpsRange
import io.fotoapparat.parameter.Resolution
import util.FpsRangeComparator

typealias LensPositionSelector = Iterable<LensPosition>.() -> LensPosition?
typealias FlashSelector = Iterable<Flash>.() -> Flash?
typealias FocusModeSelector = Iterable<FocusMode>.() -> FocusMode?
typealias QualitySelector = IntRange.() -> Int?
typealias ExposureSelector = IntRange.() -> Int?
typealias FpsRangeSelector = Iterable<FpsRange>.() -> FpsRange?
typealias AntiBandingModeSelector = Iterable<AntiBandingMode>.() -> AntiBandingMode?
typealias SensorSensitivitySelector = Iterable<Int>.() -> Int?
typealias ResolutionSelector = Iterable<Resolution>.() -> Resolution?

/** The first selector that finds a value decides. */
fun <T> firstAvailable(vararg selectors: Iterable<T>.() -> T?): Iterable<T>.() -> T? = {
    selectors.asSequence().mapNotNull { it(this) }.firstOrNull()
}

private fun <T> single(value: T): Iterable<T>.() -> T? = { find { it == value } }

fun front(): LensPositionSelector = single(LensPosition.Front)
fun back(): LensPositionSelector = single(LensPosition.Back)

fun off(): FlashSelector = single(Flash.Off)

fun fixed(): FocusModeSelector = single(FocusMode.Fixed)
fun autoFocus(): FocusModeSelector = single(FocusMode.Auto)
fun continuousFocusPicture(): FocusModeSelector = single(FocusMode.ContinuousFocusPicture)

fun auto(): AntiBandingModeSelector = single(AntiBandingMode.Auto)
fun hz50(): AntiBandingModeSelector = single(AntiBandingMode.HZ50)
fun hz60(): AntiBandingModeSelector = single(AntiBandingMode.HZ60)
fun none(): AntiBandingModeSelector = single(AntiBandingMode.None)

/** The quality, if the camera's range allows it. */
fun manualJpegQuality(quality: Int): QualitySelector = { quality.takeIf { it in this } }

fun highestFps(): FpsRangeSelector = { maxWithOrNull(FpsRangeComparator) }

fun lowestSensorSensitivity(): SensorSensitivitySelector = { minOrNull() }

fun highestResolution(): ResolutionSelector = { maxByOrNull { it.area } }
