package com.obnenor.unicorn.helpers

import com.obnenor.billing.model.ProductDetails
import com.obnenor.billing.model.PurchaseStatus
import com.obnenor.gandalf.model.config.SubscriptionState

/**
 * The when has no else branch, so adding a State without a mapping fails to compile.
 */
fun PurchaseStatus.toSubscriptionState(): SubscriptionState = when (state) {
    PurchaseStatus.State.Inactive -> SubscriptionState.INACTIVE
    PurchaseStatus.State.ActiveTrial -> SubscriptionState.ACTIVE_TRIAL
    PurchaseStatus.State.ActivePaid -> SubscriptionState.ACTIVE_PAID
    PurchaseStatus.State.ExpiredTrial -> SubscriptionState.EXPIRED_TRIAL
    PurchaseStatus.State.ExpiredPaid -> SubscriptionState.EXPIRED_PAID
}

fun ProductDetails.microsToUnits(): Double {
    // Micros are millionths of a unit: 1,990,000 gives 1.99.
    return micros / 1_000_000.0
}
