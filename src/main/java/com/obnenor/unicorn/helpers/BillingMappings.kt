/*
 * Converts billing-library types into the app's model: subscription states map one to one by name,
 * and a product's price is read out as a Double.
 */
package com.obnenor.unicorn.helpers

import billing.Product as ProductDetails
import billing.SubscriptionStatus as PurchaseStatus
import com.obnenor.gandalf.model.config.SubscriptionState

fun PurchaseStatus.toSubscriptionState(): SubscriptionState = when (state) {
    PurchaseStatus.SubscriptionState.Inactive -> SubscriptionState.INACTIVE
    PurchaseStatus.SubscriptionState.ActiveTrial -> SubscriptionState.ACTIVE_TRIAL
    PurchaseStatus.SubscriptionState.ActivePaid -> SubscriptionState.ACTIVE_PAID
    PurchaseStatus.SubscriptionState.ExpiredTrial -> SubscriptionState.EXPIRED_TRIAL
    PurchaseStatus.SubscriptionState.ExpiredPaid -> SubscriptionState.EXPIRED_PAID
}

/**
 * Returns priceAmount unchanged; no micros division happens here.
 */
fun ProductDetails.microsToUnits(): Double {
    return priceAmount
}
