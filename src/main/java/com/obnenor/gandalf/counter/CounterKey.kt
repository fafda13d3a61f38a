package com.obnenor.gandalf.counter

/**
 * The text a counter scope adds to every stored count key.
 */
interface CounterKey {
    val key: String
}
