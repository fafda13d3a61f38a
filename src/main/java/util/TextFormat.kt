package util

/**
 * Formats values and sets as tab-indented lines using the platform line separator.
 */
object TextFormat {
    val lineSeparator: String = System.getProperty("line.separator")

    fun indentLine(value: Any?) = "\t\t${value ?: "null"}$lineSeparator"

    fun formatSet(set: Set<*>) = StringBuilder().append(set.map {
        "$lineSeparator\t\t$it"
    }).append(lineSeparator).toString()
}
