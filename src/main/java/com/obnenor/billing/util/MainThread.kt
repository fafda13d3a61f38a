/*
 * Runs a block on the Android main thread, directly when already on it, otherwise posted to the
 * main looper's queue.
 */
package com.obnenor.billing.util

import android.os.Handler
import android.os.Looper

fun runOnMainThread(block: () -> Unit) {
    val mainLooper = Looper.getMainLooper()
    if (Looper.myLooper() == mainLooper) {
        block.invoke()
    } else {
        Handler(mainLooper).post {
            block.invoke()
        }
    }
}
