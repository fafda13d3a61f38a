/*
 * Converts splash timings to milliseconds and tests splash kinds.
 */
package com.obnenor.unicorn.campaigns

import com.obnenor.gandalf.model.internal.LoaderSplash
import com.obnenor.gandalf.model.internal.NoSplash
import com.obnenor.gandalf.model.internal.PopupSplash
import com.obnenor.gandalf.model.internal.Splashscreen
import kotlin.math.roundToLong

fun Double.toMillis(): Long = (this * 1000).roundToLong()

/**
 * Rounds the kind's time without scaling, unlike toMillis: 2.6 gives 3, while 2.6.toMillis() gives
 * 2600.
 */
fun Splashscreen.timeoutMillis(): Long =
    when (this) {
        is LoaderSplash -> maxTime
        is PopupSplash -> timeout
        is NoSplash -> timeout
    }.roundToLong()

val Splashscreen.isLoaderSplash: Boolean
    get() = this is LoaderSplash
