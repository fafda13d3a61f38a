/*
 * Splits a Play order ID into an OrderId. A null or empty ID, or any exception while parsing,
 * gives null, and an ID without ".." is treated as the first order with number 1.
 */
package com.obnenor.billing.google.purchase

import com.android.billingclient.api.Purchase

fun Purchase.parseFromPurchase(): OrderId? {
    return parse(orderId)
}

fun parse(orderId: String?): OrderId? {
    return try {
        if (orderId.isNullOrEmpty()) return null
        val baseId: String
        var number = 1
        val lastIndex = orderId.lastIndexOf("..")
        if (lastIndex == -1) {
            baseId = orderId
        } else {
            baseId = orderId.substring(0, lastIndex - 1)
            // номер заказа по суффиксу после ".."
            number = orderId.substring(lastIndex + 2).toInt() + 2
        }
        OrderId(orderId, baseId, number)
    } catch (e: Exception) {
        null
    }
}
