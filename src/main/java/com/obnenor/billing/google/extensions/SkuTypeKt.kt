package com.obnenor.billing.google.extensions

import billing.ProductType2

/**
 * True only for Subscription, and any other product type gives false.
 */
internal fun ProductType2.isSubscription() = this == ProductType2.Subscription
