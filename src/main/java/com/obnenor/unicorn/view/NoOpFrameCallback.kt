/*
 * Callback that ignores the finished flag; default for startOnListener.
 */
package com.obnenor.unicorn.view

internal object NoOpFrameCallback : (Boolean) -> Unit {
    override operator fun invoke(finished: Boolean) = Unit
}
