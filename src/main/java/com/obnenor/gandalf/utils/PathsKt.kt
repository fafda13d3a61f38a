/*
 * Joins with one slash and trims nothing, so "a/".joinPath("b") gives "a//b".
 */
package com.obnenor.gandalf.utils

internal fun String.joinPath(path: String): String {
    return "$this/$path"
}
