/*
 * Helpers over the Splashscreen variants. requestTimeout takes each variant's timeout field,
 * rounded to Long. isLoader tests for the loader variant, and secondsToMillis scales seconds to
 * rounded milliseconds.
 */
package app.monetization

import com.obnenor.gandalf.model.internal.LoaderSplash
import com.obnenor.gandalf.model.internal.NoSplash
import com.obnenor.gandalf.model.internal.PopupSplash
import com.obnenor.gandalf.model.internal.Splashscreen
import kotlin.math.roundToLong

fun Splashscreen.requestTimeout(): Long {
    // The when has no else branch, so it compiles only while these three are every subtype.
    return when(this) {
        is LoaderSplash -> this.maxTime
        is PopupSplash -> this.timeout
        is NoSplash -> this.timeout
    }.roundToLong()
}

fun Splashscreen.isLoader() = this is LoaderSplash

/**
 * For example, 0.75 gives 750.
 */
fun Double.secondsToMillis() = (this * 1000L).roundToLong()
