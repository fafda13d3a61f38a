/*
 * Converts a number to a byte and passes it as the argument of a format call.
 */
package app.video

internal val ByteFormatter: (Number) -> String = {
    "".format(it.toByte())
}
