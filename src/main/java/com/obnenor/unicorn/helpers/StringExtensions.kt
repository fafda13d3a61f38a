/*
 * Helpers for a path's last segment and an MD5 hex digest.
 */
package com.obnenor.unicorn.helpers

import java.math.BigInteger
import java.security.MessageDigest

fun String.fileName(): String {
    return this.substringAfterLast("/")
}

fun String.fileNameWithoutExtension(): String {
    return this.substringAfterLast("/").substringBeforeLast(".")
}

fun String.md5(): String {
    val md = MessageDigest.getInstance("MD5")
    // BigInteger drops leading zero bytes from the hex, so padStart restores the fixed 32
    // characters; the input is encoded as UTF-8.
    return BigInteger(1, md.digest(toByteArray())).toString(16).padStart(32, '0')
}
