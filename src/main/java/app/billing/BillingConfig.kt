/*
 * Holds billing settings that the caller's initializer fills in before the engine is built.
 */
package app.billing

import app.platform.StoreType

class BillingConfig {
    private var store: StoreType = StoreType.Google

    private var debugLogging = false

    fun setDebugLogging(b: Boolean) {
        debugLogging = b
    }

    var accountId: String = ""
}
