/*
 * Maps purchase status strings to InAppStatus; fromValue treats null or unknown input as
 * NEVER_PURCHASED.
 */
package com.obnenor.gandalf.model.config

enum class InAppStatus(val stringValue: String) {
    NEVER_PURCHASED("never_purchased"),
    PURCHASED("purchased");

    companion object {
        /** Unknown or empty values give [NEVER_PURCHASED]. */
        @JvmStatic
        fun fromValue(value: String?): InAppStatus = values().firstOrNull { it.stringValue == value } ?: NEVER_PURCHASED
    }
}
