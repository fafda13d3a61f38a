/*
 * Adds an amount to an integer preference by read, sum and write back; incrementAndGet returns a
 * fresh read of the stored value.
 */
package com.obnenor.unicorn.utils

import com.f2prateek.rx.preferences2.Preference

fun Preference<Int>.increment(amount: Int) = set(get() + amount)

fun Preference<Int>.incrementAndGet(amount: Int = 1): Int {
    val result = get() + amount
    set(result)
    return get()
}
