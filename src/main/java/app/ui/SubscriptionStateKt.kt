/*
 * Converts a billing SubscriptionStatus into the config model's SubscriptionState.
 */
package app.ui

import billing.SubscriptionStatus
import com.obnenor.gandalf.model.config.SubscriptionState

/**
 * Each of the five billing states maps to the config constant with the same meaning, for example
 * ActiveTrial to ACTIVE_TRIAL.
 */
fun SubscriptionStatus.toSubscriptionState(): SubscriptionState = when (state) {
    SubscriptionStatus.SubscriptionState.Inactive -> SubscriptionState.INACTIVE
    SubscriptionStatus.SubscriptionState.ActiveTrial -> SubscriptionState.ACTIVE_TRIAL
    SubscriptionStatus.SubscriptionState.ActivePaid -> SubscriptionState.ACTIVE_PAID
    SubscriptionStatus.SubscriptionState.ExpiredTrial -> SubscriptionState.EXPIRED_TRIAL
    SubscriptionStatus.SubscriptionState.ExpiredPaid -> SubscriptionState.EXPIRED_PAID
}
