/*
 * Base for strategies that pick divisors of a number, carrying a name builder and an adjust-token
 * builder that may return null.
 */
package com.obnenor.unicorn.analytics

abstract class DivisorGenerator(
    val nameBuilder: (Int) -> String,
    val adjustTokenBuilder: (Int) -> String?
) {
    abstract fun findDivisors(number: Int): List<Int>
}
