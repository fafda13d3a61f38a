/*
 * Supplies a Boolean callback that discards its argument and does nothing.
 */
package com.obnenor.unicorn.support

internal object IgnoreBooleanFunction : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
    }
}
