/*
 * Computes the uppercase hex SHA-1 digest of a string's bytes.
 */
package com.obnenor.billing.util

import java.security.MessageDigest

fun String.sha1Hex(): String {
    return hexDigest("SHA-1", this)
}

private fun hexDigest(algorithm: String, input: String): String {
    val messageDigest = MessageDigest.getInstance(algorithm)
    val digest = messageDigest.digest(input.toByteArray())

    val builder = StringBuilder(digest.size * 2)
    val hexChars = "0123456789ABCDEF"

    for (byte in digest) {
        // Masking with 0xFF maps negative bytes into 0..255 before splitting nibbles, e.g. byte
        // -91 becomes 165, giving 'A' then '5'.
        val i = byte.toInt() and 0xFF
        builder.append(hexChars[i shr 4 and 0x0F])
        builder.append(hexChars[i and 0x0F])
    }

    return builder.toString()
}
