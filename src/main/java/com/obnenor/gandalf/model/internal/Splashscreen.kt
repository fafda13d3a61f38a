package com.obnenor.gandalf.model.internal

import com.obnenor.gandalf.model.SplashscreenModel

/**
 * What the app shows while an interstitial loads; all times are in seconds.
 */
sealed class Splashscreen(val time: Double, val minTime: Double, val isForced: Boolean) {
    companion object {
        /** "loader" and "popup" name their kinds; any other type shows no splash. */
        fun createFromModel(model: SplashscreenModel): Splashscreen {
            val context = model.context ?: com.obnenor.gandalf.model.SplashscreenContext()
            return when (model.type) {
                "loader" -> LoaderSplash(context.minTime, context.maxTime)
                "popup" -> PopupSplash(context.timeout, context.time, context.minTime, context.isForced)
                else -> NoSplash(context.timeout)
            }
        }
    }
}

/** A loader shown at least [minTime] and at most [maxTime] while the ad loads. */
class LoaderSplash(minTime: Double, val maxTime: Double) : Splashscreen(0.0, minTime, false)

/** A "sponsored" popup shown for [time] before the ad; [timeout] caps the wait for the ad. */
class PopupSplash(val timeout: Double, time: Double, minTime: Double, isForced: Boolean) :
    Splashscreen(time, minTime, isForced)

class NoSplash(val timeout: Double) : Splashscreen(0.0, 0.0, false)
