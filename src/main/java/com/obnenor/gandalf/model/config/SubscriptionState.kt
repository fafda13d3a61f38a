package com.obnenor.gandalf.model.config

/** The user's subscription as the app reports it to Gandalf. */
enum class SubscriptionState(val stringValue: String) {
    INACTIVE("inactive"),
    ACTIVE_TRIAL("active_trial"),
    ACTIVE_PAID("active_paid"),
    EXPIRED_TRIAL("expired_trial"),
    EXPIRED_PAID("expired_paid");

    val isActive: Boolean
        get() = this == ACTIVE_TRIAL || this == ACTIVE_PAID

    companion object {
        /** Unknown or empty values give [INACTIVE]. */
        @JvmStatic
        fun fromValue(value: String?): SubscriptionState = values().firstOrNull { it.stringValue == value } ?: INACTIVE
    }
}
