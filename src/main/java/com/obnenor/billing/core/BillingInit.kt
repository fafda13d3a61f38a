/*
 * Initializes Billing on the main thread, always building a GoogleBillingProvider from the
 * application and the factory's argument.
 */
package com.obnenor.billing.core

import android.app.Application
import androidx.annotation.MainThread
import com.obnenor.billing.google.GoogleBillingProvider

@MainThread
fun Billing.initBilling(app: Application, initializer: (BillingConfig) -> Unit) {
    init(app, { GoogleBillingProvider(app, it) }, initializer)
}
