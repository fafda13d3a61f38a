/*
 * Serves as an error handler that prints each received throwable's stack trace.
 */
package com.obnenor.unicorn.support

internal object PrintStackTraceAction: (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        p1.printStackTrace()
    }
}
