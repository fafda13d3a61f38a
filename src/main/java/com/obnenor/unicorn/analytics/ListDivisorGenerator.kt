/*
 * Chooses, from a fixed list of candidate divisors, those that divide a given number.
 */
package com.obnenor.unicorn.analytics

class ListDivisorGenerator(
    private val divisors: List<Int>,
    nameBuilder: (Int) -> String,
    adjustTokenBuilder: (Int) -> String?
) : DivisorGenerator(nameBuilder, adjustTokenBuilder) {
    /**
     * Keeps each candidate that divides number exactly, in list order; for example, [2, 3, 5] and
     * 12 give [2, 3]. A zero in the list throws ArithmeticException.
     */
    override fun findDivisors(number: Int): List<Int> {
        val result = mutableListOf<Int>()
        divisors.forEach {
            if (number % it == 0) {
                result.add(it)
            }
        }
        return result
    }
}
