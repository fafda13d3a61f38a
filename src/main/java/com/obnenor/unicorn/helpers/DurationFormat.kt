package com.obnenor.unicorn.helpers

/**
 * Formats millis as zero-padded HH:mm:ss between an optional prefix and postfix; hours wrap modulo
 * 24, so 90,061,000 ms (25 h 1 min 1 s) gives "01:01:01".
 */
fun formatDuration(millis: Long, prefix: String? = null, postfix: String? = null): String {
    val second: Int = (millis / 1000).toInt() % 60
    val minute: Int = (millis / (1000 * 60) % 60).toInt()
    val hour: Int = (millis / (1000 * 60 * 60) % 24).toInt()
    val sb = StringBuffer()
    if (prefix != null) {
        sb.append(prefix)
    }
    sb.append("%02d".format(hour))
    sb.append(":")
    sb.append("%02d".format(minute))
    sb.append(":")
    sb.append("%02d".format(second))
    if (postfix != null) {
        sb.append(postfix)
    }
    return sb.toString()
}
