package app.ui

import billing.SubscriptionStatus
import com.obnenor.gandalf.model.config.SubscriptionState

/**
 * The when has no else, so adding a state stops compilation until it is mapped here.
 */
fun SubscriptionStatus.toSubscriptionState(): SubscriptionState = when (state) {
    SubscriptionStatus.SubscriptionState2.Inactive -> SubscriptionState.INACTIVE
    SubscriptionStatus.SubscriptionState2.ActiveTrial -> SubscriptionState.ACTIVE_TRIAL
    SubscriptionStatus.SubscriptionState2.ActivePaid -> SubscriptionState.ACTIVE_PAID
    SubscriptionStatus.SubscriptionState2.ExpiredTrial -> SubscriptionState.EXPIRED_TRIAL
    SubscriptionStatus.SubscriptionState2.ExpiredPaid -> SubscriptionState.EXPIRED_PAID
}
