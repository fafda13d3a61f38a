/*
 * Converts a zone-less ISO-style timestamp, read in the default time zone, to epoch milliseconds,
 * or 0 if parsing fails.
 */
package app.artwork.sync

import java.text.ParseException
import java.text.SimpleDateFormat

fun String.parseIsoDate(): Long {
    try {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        return simpleDateFormat.parse(this).time
    } catch (exc: ParseException) {
        return 0L
    }
}
