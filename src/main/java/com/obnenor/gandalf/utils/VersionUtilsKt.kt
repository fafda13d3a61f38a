package com.obnenor.gandalf.utils

/**
 * Given two lists of subversions, compare each subversion from most
 * significant to least significant, returning an integer corresponding
 * to whether subversionsA is greater than, equal to, or less than
 * subversionsB.
 */
fun compareSubversions(subversionsA: MutableList<Int>, subversionsB: MutableList<Int>): Int {
    val subsA = subversionsA.size
    val subsB = subversionsB.size

    // The shorter list is padded with zeros: [1, 2] against [1, 2, 0, 1] returns -1.
    for (i in 0..subsA.coerceAtLeast(subsB) - 1) {
        val subA = if (i < subsA) subversionsA[i] else 0
        val subB = if (i < subsB) subversionsB[i] else 0

        if (subA > subB) {
            return 1
        } else if (subA < subB) {
            return -1
        }
    }
    return 0
}

/**
 * @return true if the [CharSequence] contains only 0-9, false otherwise.
 */
fun CharSequence.isDigits(): Boolean {
    // An empty sequence is not digits.
    return this.length > 0 && this.all(Char::isDigit)
}

/** Parses a [String] and returns the version number, using at most its first 9 digits. */
fun String.parseNumber(): Int {
    // Nine digits always fit in an Int: "1234567890" parses as 123456789.
    return (if (this.length > 9) this.substring(0, 9)
    else this)
        .toInt()
}
