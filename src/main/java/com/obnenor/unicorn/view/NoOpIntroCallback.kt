/*
 * Callback that ignores the finished flag; default for startOnImageView.
 */
package com.obnenor.unicorn.view

internal object NoOpIntroCallback : (Boolean) -> Unit {
    override operator fun invoke(finished: Boolean) = Unit
}
