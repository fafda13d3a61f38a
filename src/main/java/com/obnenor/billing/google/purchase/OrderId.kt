package com.obnenor.billing.google.purchase

/**
 * Идентификатор заказа GooglePlay: полный, базовый и номер заказа
 */

data class OrderId(val full: String, val base: String, val number: Int) {
    /**
     * Trial detection treats only number 1 as a first order.
     */
    fun isFirstOrder(): Boolean {
        return number == 1
    }
}
