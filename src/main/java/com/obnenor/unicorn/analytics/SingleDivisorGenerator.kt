/*
 * Checks a number against one fixed divisor and returns a list of at most one element.
 */
package com.obnenor.unicorn.analytics

class SingleDivisorGenerator(
    private val divisor: Int,
    nameBuilder: (Int) -> String,
    adjustTokenBuilder: (Int) -> String?
) : DivisorGenerator(nameBuilder, adjustTokenBuilder) {

    /**
     * Returns the number itself, not the divisor, when it is a multiple of divisor and
     * adjustTokenBuilder returns non-null for it. For example, with divisor 5, 10 gives [10] if
     * the token is non-null, and 7 gives [].
     */
    override fun findDivisors(number: Int): List<Int> {
        val result = mutableListOf<Int>()
        if (number % divisor == 0) {
            adjustTokenBuilder.invoke(number)?.let {
                result.add(number)
            }
        }
        return result
    }
}
