/*
 * Base for a store backend: subclasses answer purchase, product and detail queries as Rx
 * observables and push change signals through eventsSubject. Billing calls the lifecycle hooks on
 * foreground and background.
 */
package com.obnenor.billing.core

import android.app.Activity
import android.app.Application
import billing.ProductType2
import billing.ProductsResult
import billing.PurchaseResult
import billing.PurchasesResult
import billing.SimpleResult
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

abstract class BillingEngine(private val app: Application) {

    /**
     * The subject is exposed as a plain Observable so outside code can listen but not emit, and
     * subscribers get only signals sent after they subscribe.
     */
    val events: Observable<Unit>
        get() = eventsSubject

    protected val eventsSubject: PublishSubject<Unit> = PublishSubject.create()

    abstract fun queryPurchases(productType: ProductType2): Observable<PurchasesResult>

    abstract fun queryStore(): Observable<PurchaseResult>

    abstract fun queryProductDetails(productId: String): Observable<SimpleResult>

    abstract fun launchPurchaseFlow(activity: Activity, productId: String, productType: ProductType2)

    abstract fun queryProducts(productIds: List<String>, productType: ProductType2): Observable<ProductsResult>

    /**
     * Does nothing unless a subclass overrides it.
     */
    open fun onForeground() {
        // emtpy
    }

    open fun onBackground() {
        // emtpy
    }
}
