/*
 * Tests whether an integer state equals zero or one.
 */
package com.obnenor.gandalf.session

internal fun isStateZero(state: Int): Boolean = state == 0
internal fun isStateOne(state: Int): Boolean = state == 1
