package com.obnenor.billing.google.extensions

import com.obnenor.billing.model.ProductType

/**
 * Any other product type is treated as in-app.
 */
internal fun ProductType.isSubscription() = this == ProductType.Subscription
