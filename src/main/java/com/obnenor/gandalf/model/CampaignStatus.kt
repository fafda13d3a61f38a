/*
 * Three audience filters, by subscription, in-app purchase and sign-in, read by Gson from the
 * campaign's status strings. Each isCorresponded checks the user's current state. ALL_USERS always
 * matches, the positive value matches one state, and the negative value matches every other state.
 */
package com.obnenor.gandalf.model

import com.google.gson.annotations.SerializedName
import com.obnenor.gandalf.model.config.AuthorizationStatus
import com.obnenor.gandalf.model.config.InAppStatus
import com.obnenor.gandalf.model.config.SubscriptionState

/** Which users a campaign is for, by their subscription. */
enum class CampaignSubscriptionStatus {
    @SerializedName("all_users") ALL_USERS,
    @SerializedName("subscribers") SUBSCRIBERS,
    @SerializedName("non_subscribers") NON_SUBSCRIBERS;

    /**
     * SUBSCRIBERS matches only ACTIVE_TRIAL and ACTIVE_PAID, so an EXPIRED_PAID user counts as a
     * non-subscriber.
     */
    fun isCorresponded(state: SubscriptionState): Boolean = when (this) {
        ALL_USERS -> true
        SUBSCRIBERS -> state.isActive
        NON_SUBSCRIBERS -> !state.isActive
    }
}

/** Which users a campaign is for, by their in-app purchases. */
enum class CampaignInAppStatus {
    @SerializedName("all_users") ALL_USERS,
    @SerializedName("purchasers") PURCHASERS,
    @SerializedName("non_purchasers") NON_PURCHASERS;

    fun isCorresponded(status: InAppStatus): Boolean = when (this) {
        ALL_USERS -> true
        PURCHASERS -> status == InAppStatus.PURCHASED
        // NON_PURCHASERS is the complement of PURCHASED. It therefore matches NEVER_PURCHASED,
        // which is also what InAppStatus.fromValue returns for an unknown string.
        NON_PURCHASERS -> status != InAppStatus.PURCHASED
    }
}

/** Which users a campaign is for, by their sign-in. */
enum class CampaignAuthorizationStatus {
    @SerializedName("all_users") ALL_USERS,
    @SerializedName("authorized") AUTHORIZED,
    @SerializedName("unauthorized") UNAUTHORIZED;

    fun isCorresponded(status: AuthorizationStatus): Boolean = when (this) {
        ALL_USERS -> true
        AUTHORIZED -> status == AuthorizationStatus.AUTHORIZED
        // An UNKNOWN status counts as unauthorized here.
        UNAUTHORIZED -> status != AuthorizationStatus.AUTHORIZED
    }
}
