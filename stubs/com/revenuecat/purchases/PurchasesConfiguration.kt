// Stand-in for RevenueCat's PurchasesConfiguration and its builder.
package com.revenuecat.purchases

import android.content.Context

class PurchasesConfiguration private constructor(
    val context: Context,
    val apiKey: String,
    val appUserID: String?,
    val observerMode: Boolean,
    val store: Store
) {
    class Builder(private val context: Context, private val apiKey: String) {
        private var appUserID: String? = null
        private var observerMode = false
        private var store = Store.PLAY_STORE

        fun appUserID(appUserID: String?) = apply { this.appUserID = appUserID }
        fun observerMode(observerMode: Boolean) = apply { this.observerMode = observerMode }
        fun store(store: Store) = apply { this.store = store }
        fun build() = PurchasesConfiguration(context, apiKey, appUserID, observerMode, store)
    }
}
