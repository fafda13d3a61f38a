// Stand-in for RevenueCat's Purchases: the configuration is kept; syncs and attribution calls are logged, nothing is sent.
package com.revenuecat.purchases

import android.content.Context
import android.util.Log

class Purchases private constructor(val configuration: PurchasesConfiguration) {

    fun syncPurchases() {
        Log.i(TAG, "syncPurchases (observer mode: ${configuration.observerMode})")
    }

    fun collectDeviceIdentifiers() {
        Log.i(TAG, "collectDeviceIdentifiers")
    }

    fun setAdjustID(adjustID: String?) {
        Log.i(TAG, "setAdjustID $adjustID")
    }

    fun setFBAnonymousID(fbAnonymousID: String?) {
        Log.i(TAG, "setFBAnonymousID $fbAnonymousID")
    }

    companion object {
        private const val TAG = "Purchases"

        /** Like RevenueCat's, reading it before configure fails. */
        @JvmStatic
        lateinit var sharedInstance: Purchases
            private set

        @JvmStatic
        fun setDebugLogsEnabled(enabled: Boolean) {
            Log.i(TAG, "setDebugLogsEnabled $enabled")
        }

        @JvmStatic
        fun configure(configuration: PurchasesConfiguration): Purchases {
            Log.i(TAG, "configure store=${configuration.store} appUserID=${configuration.appUserID}")
            // Each call here only replaces sharedInstance, and the API key is never read, while
            // the library uses it to reach its backend.
            sharedInstance = Purchases(configuration)
            return sharedInstance
        }

        @JvmStatic
        fun configure(context: Context, apiKey: String, appUserID: String?, observerMode: Boolean): Purchases =
            configure(PurchasesConfiguration.Builder(context, apiKey).appUserID(appUserID).observerMode(observerMode).build())
    }
}
