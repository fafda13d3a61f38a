/*
 * Helpers for Version: a test that a part is all digits, a digits-to-Int conversion, and an
 * element-by-element comparison of two number lists.
 */
package app.core.utils

internal fun isDigits(cs: CharSequence): Boolean {
    // An empty part counts as not all digits.
    if (cs.isNotEmpty()) {
        var i = 0
        val length = cs.length
        do {
            if (!Character.isDigit(cs[i++])) {
                return false
            }
        } while (i < length)
        return true
    } else {
        return false
    }
}

// Only the first nine digits are used so the value fits into an Int
internal fun parseSubversion(numbers: String): Int {
    // E.g. "1234567890" becomes 123456789.
    return if (numbers.length > 9) {
        numbers.substring(0, 9).toInt()
    } else {
        numbers.toInt()
    }
}

// Missing subversions count as zero
internal fun compareSubversions(subversionsA: MutableList<Int>, subversionsB: MutableList<Int>): Int {
    val lengthA = subversionsA.size
    val lengthB = subversionsB.size
    val longestLength = lengthA.coerceAtLeast(lengthB)
    // Two empty lists skip the loop and compare equal.
    if (longestLength > 0) {
        var i = 0
        do {
            // E.g. [1, 2] against [1, 2, 1]: at index 2 the left reads 0 and the right 1, so the
            // result is -1.
            if ((if (i < lengthA) subversionsA[i] else 0) > (if (i < lengthB) subversionsB[i] else 0)) {
                return 1
            }
            if ((if (i < lengthA) subversionsA[i] else 0) < (if (i < lengthB) subversionsB[i] else 0)) {
                return -1
            }
        } while (++i < longestLength)
    }
    return 0
}
