package com.obnenor.billing.core

/** Types of supported stores. */
enum class StoreType {
    /**
     * Adding a constant adds no provider; initBilling builds only GoogleBillingProvider.
     */
    Google, Huawei
}
