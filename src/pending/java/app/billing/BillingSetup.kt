package app.billing

import android.app.Application
import androidx.annotation.MainThread
import billing2.BillingEngineImpl

@MainThread
fun BillingManager.initBilling(app: Application, initializer: BillingConfig.() -> Unit) {
    // Uses BillingEngineImpl as the engine, passing the lambda's argument through as its second
    // constructor parameter.
    initialize(app, { BillingEngineImpl(app, it) }, initializer)
}
