package util

/**
 * Trims each string and keeps only those that parse as Int.
 */
fun List<String>.parseIntegers(): List<Int> = mapNotNull {
    try {
        it.trim().toInt()
    } catch (e: NumberFormatException) {
        null
    }
}
