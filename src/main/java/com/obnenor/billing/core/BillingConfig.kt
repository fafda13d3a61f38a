/*
 * Mutable settings that an init lambda fills before the engine exists.
 */
package com.obnenor.billing.core

class BillingConfig {
    var store = StoreType.Google
    var key: String = ""
    var sandbox = false
}
