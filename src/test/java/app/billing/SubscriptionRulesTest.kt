/*
 * Drives SubscriptionManager against a scripted BillingEngine under Robolectric and checks the
 * state it settles on and stores in SubscriptionStatusStore. Each test seeds the stored state,
 * builds and starts a manager, then triggers a purchase or a refresh. It then idles the main
 * looper so the asynchronous verification completes before the assertions. The scripted engine
 * answers history, product and acknowledgement queries with values the test can swap. It passes
 * purchase results through a subject the test pushes into. One test uses RevenueCatBilling
 * instead, to check the unpaid answer when no store is reachable.
 */
package app.billing

import android.app.Activity
import android.app.Application
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import billing.ErrorCode
import billing.Product
import billing.ProductType2
import billing.ProductsResult
import billing.Purchase2
import billing.PurchaseResult
import billing.PurchasesResult
import billing.SimpleResult
import billing.SubscriptionStatus
import billing.SubscriptionStatus.SubscriptionState
import billing.SubscriptionStatusStore
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Subscription state as SubscriptionManager and SubscriptionTask settle it from the engine's answers. */
@RunWith(RobolectricTestRunner::class)
class SubscriptionRulesTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var engine: ScriptedEngine
    private lateinit var store: SubscriptionStatusStore

    /** Answers as the test sets them; nothing outside the tests uses it. */
    private class ScriptedEngine(app: Application) : BillingEngine(app) {
        /**
         * Observable.just reads the field when the query method is called, so a test can change it
         * any time before that call.
         */
        var history = PurchasesResult(true, emptyList())
        var products = ProductsResult(true, emptyList())
        /**
         * A PublishSubject delivers only to current subscribers, so results pushed before the
         * manager subscribes are lost.
         */
        val flowResults = PublishSubject.create<PurchaseResult>()
        /**
         * Holds the params of the last launched flow; null means no flow started.
         */
        var launched: PurchaseParams? = null

        override fun queryProductDetails(ids: List<String>, productType: ProductType2) = Observable.just(products)
        /**
         * Every acknowledgement succeeds.
         */
        override fun acknowledgePurchase(purchaseToken: String) = Observable.just(SimpleResult(true))
        override fun queryPurchaseHistory(productType: ProductType2) = Observable.just(history)
        override fun queryPurchases(): Observable<PurchaseResult> = flowResults
        override fun launchPurchaseFlow(activity: Activity, params: PurchaseParams) {
            launched = params
        }
    }

    /**
     * Only the trial flag varies; the product id, token and other fields are fixed.
     */
    private fun purchase(trial: Boolean) =
        Purchase2(listOf("premium"), "token", "GPA.1", true, trial, "original")

    private fun manager(stored: SubscriptionState): SubscriptionManager {
        // The store is seeded before the manager is built and started, so the manager begins from
        // this state.
        store.observeStatus().set(SubscriptionStatus(stored, null))
        return SubscriptionManager(app, BillingConfig(), store, engine).apply { start() }
    }

    /** Verification maps on its own thread before returning to the main one. */
    private fun idle() = repeat(10) {
        // Ten rounds of draining the main looper with 20 ms sleeps, about 200 ms in all, give
        // other threads time to post back.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }

    @Before
    fun setUp() {
        // A fresh engine per test keeps scripted answers and a recorded launch from carrying over.
        engine = ScriptedEngine(app)
        store = SubscriptionStatusStore(app)
    }

    @Test
    fun purchaseResultActivatesPaidOrTrialAndVerificationKeepsIt() {
        val manager = manager(SubscriptionState.Inactive)
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        manager.purchase(activity, PurchaseParams("premium", ProductType2.Subscription))
        // idle() runs before launched is read, so any posted launch work has already run.
        idle()
        assertEquals("premium", engine.launched?.productId)

        // The answers verification will query are set before the flow result is pushed.
        engine.history = PurchasesResult(true, listOf(purchase(trial = true)))
        engine.products = ProductsResult(true, listOf(Product("premium", ProductType2.Subscription, "$1", 1_000_000, "USD")))
        engine.flowResults.onNext(PurchaseResult(true, "premium", purchase(trial = true)))
        idle()
        // The purchase has the trial flag, so both the live status and the stored one become
        // ActiveTrial.
        assertEquals(SubscriptionState.ActiveTrial, manager.getStatus().state)
        assertEquals(SubscriptionState.ActiveTrial, store.observeStatus().get().state)
    }

    @Test
    fun failedPurchaseIsForwardedAndLeavesTheStateUnpaid() {
        val manager = manager(SubscriptionState.Inactive)
        // Subscribing before the purchase captures the forwarded failure.
        val results = manager.getPurchaseUpdates().test()
        manager.purchase(Robolectric.buildActivity(Activity::class.java).get(), PurchaseParams("premium", ProductType2.Subscription))
        idle()
        engine.flowResults.onNext(PurchaseResult(false, "premium", error = ErrorCode.CanceledByUser))
        idle()
        // single() also checks that exactly one update was forwarded.
        assertFalse(results.values().single().isSuccess)
        assertEquals(SubscriptionState.Inactive, manager.getStatus().state)
        assertFalse(manager.getStatus().isActive)
    }

    @Test
    fun queryFailureOrNoPurchaseExpiresAnActiveSubscriptionAndKeepsUnpaidInactive() {
        // The failed history query is scripted before either manager starts.
        engine.history = PurchasesResult(false, null, message = "SERVICE_UNAVAILABLE")
        val paid = manager(SubscriptionState.ActivePaid)
        paid.refreshStatus()
        idle()
        // A stored ActivePaid state falls to ExpiredPaid when the query fails.
        assertEquals(SubscriptionState.ExpiredPaid, paid.getStatus().state)

        val unpaid = manager(SubscriptionState.Inactive)
        unpaid.refreshStatus()
        idle()
        // An unpaid state stays Inactive rather than turning into an expired one.
        assertEquals(SubscriptionState.Inactive, unpaid.getStatus().state)
    }

    @Test
    fun storeOutOfReachAnswersUnpaid() {
        // The served billing client finds no Play store under Robolectric.
        store.observeStatus().set(SubscriptionStatus(SubscriptionState.ActivePaid, null))
        // This test uses the real engine instead of the scripted one.
        val manager = SubscriptionManager(app, BillingConfig(), store, billing2.RevenueCatBilling(app, BillingConfig()))
        manager.start()
        manager.refreshStatus()
        idle()
        assertFalse(manager.getStatus().isActive)
        // The expired state is also written back to the store.
        assertEquals(SubscriptionState.ExpiredPaid, store.observeStatus().get().state)
    }

    @Test
    fun purchaseOfAnotherKindIsRefused() {
        val manager = manager(SubscriptionState.Inactive)
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        // purchase has to throw IllegalArgumentException for a consumable product; the
        // AssertionError is reached only if it returns normally.
        try {
            manager.purchase(activity, PurchaseParams("bucket_pack", ProductType2.Consumable))
            throw AssertionError("expected a refusal")
        } catch (expected: IllegalArgumentException) {
        }
        // launched stays null, so the refusal came before the engine was asked to launch.
        assertEquals(null, engine.launched)
    }
}
