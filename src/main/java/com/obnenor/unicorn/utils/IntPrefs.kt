/*
 * Integer-preference helpers that add an amount by reading and then writing the stored value.
 */
package com.obnenor.unicorn.utils

import com.f2prateek.rx.preferences2.Preference

fun Preference<Int>.increment(amount: Int) {
    set(get() + amount)
}

fun Preference<Int>.incrementAndGet(amount: Int = 1): Int {
    set(get() + amount)
    // Re-reads the preference rather than returning the computed sum.
    return get()
}
