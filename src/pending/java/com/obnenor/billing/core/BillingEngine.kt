package com.obnenor.billing.core

import android.app.Activity
import android.app.Application
import com.obnenor.billing.model.ProductDetails
import billing.ProductType2
import billing.ProductsResult
import billing.Purchase2
import com.obnenor.billing.model.PurchaseInventory
import io.reactivex.Observable
import e.a.m0.b_2

/**
 * Backend for one store. Billing builds it with the creator passed to init and forwards app
 * foreground and background changes to it.
 */
abstract class BillingEngine(private val app: Application) {

    val events: Observable<Unit>
        get() = eventsSubject

    /**
     * Subclasses push Unit here to signal a change. Outside code sees it only through events.
     */
    protected val eventsSubject: b_2<Unit> = b_2.e()

    abstract fun queryPurchases(productType: ProductType2): Observable<PurchaseInventory>

    abstract fun queryStore(): Observable<Purchase2>

    abstract fun queryProductDetails(productId: String): Observable<ProductDetails>

    abstract fun launchPurchaseFlow(activity: Activity, productId: String, productType: ProductType2)

    abstract fun queryProducts(productIds: List<String>, productType: ProductType2): Observable<ProductsResult>

    /**
     * The foreground and background hooks are no-ops unless overridden.
     */
    open fun onForeground() {
        // emtpy
    }

    open fun onBackground() {
        // emtpy
    }
}
