/*
 * Enumerates the two booster kinds, each paired with a lowercase string key.
 */
package com.obnenor.unicorn.utils

enum class BoosterType(val key: String) {
    BOMB("bomb"),
    BUCKET("bucket")
}
