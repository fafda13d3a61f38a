/*
 * Maps the strings "unknown", "authorized" and "unauthorized" to AuthorizationStatus; fromValue
 * falls back to UNKNOWN.
 */
package com.obnenor.gandalf.model.config

enum class AuthorizationStatus(val stringValue: String) {
    UNKNOWN("unknown"),
    AUTHORIZED("authorized"),
    UNAUTHORIZED("unauthorized");

    companion object {
        /** Unknown or empty values give [UNKNOWN]. */
        @JvmStatic
        fun fromValue(value: String?): AuthorizationStatus = values().firstOrNull { it.stringValue == value } ?: UNKNOWN
    }
}
