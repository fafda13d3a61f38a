/*
 * Predicates testing whether a count is zero or exactly one.
 */
package session

fun isEmptyCount(count: Int): Boolean {
    return count == 0
}

fun isFirstCount(count: Int): Boolean {
    return count == 1
}
