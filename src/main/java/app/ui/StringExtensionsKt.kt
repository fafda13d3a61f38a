/*
 * Path and hashing string helpers.
 */
package app.ui

import java.math.BigInteger
import java.security.MessageDigest

fun String.substringAfterLastSlash(): String = substringAfterLast("/")

fun String.fileNameWithoutExtension(): String = substringAfterLast("/").substringBeforeLast(".")

fun String.md5Hash(): String {
    val bytes = MessageDigest.getInstance("MD5").digest(this.toByteArray())
    // BigInteger drops leading zero digits, so padStart restores the fixed 32-character hex
    // length.
    return BigInteger(1, bytes).toString(16).padStart(32, '0')
}
