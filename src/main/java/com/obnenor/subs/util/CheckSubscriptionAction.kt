/*
 * Starts a subscription verification and counts the latch down when the verification callback
 * fires, which releases whoever waits on it.
 */
package com.obnenor.subs.util

import app.billing.BillingManager
import java.util.concurrent.CountDownLatch

internal class CheckSubscriptionAction(private val latch: CountDownLatch) : () -> Unit {

    override fun invoke() {
        subscribe()
    }

    fun subscribe() {
        BillingManager.subscriptions.verifySubscription { latch.countDown() }
    }
}
