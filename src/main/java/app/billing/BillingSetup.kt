package app.billing

import android.app.Application
import androidx.annotation.MainThread
import billing2.RevenueCatBilling

@MainThread
fun BillingManager.initBilling(app: Application, initializer: BillingConfig.() -> Unit) {
    // Uses RevenueCatBilling as the engine, passing the lambda's argument through as its second
    // constructor parameter.
    initialize(app, { RevenueCatBilling(app, it) }, initializer)
}
