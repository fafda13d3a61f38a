/*
 * Keeps the current subscription status in a field, in SubscriptionStatusStore and in a
 * BehaviorSubject, and re-checks it through SubscriptionTask. start must run first: it loads the
 * saved status without writing it back and schedules verification on every syncSignal emission;
 * calling getStatus earlier throws because the lateinit field is unset. purchase launches the
 * store flow for subscription products, publishes the matching result, sets an active state right
 * away and then verifies it. Every status change goes through setStatus, which also reports a
 * restore to the engine when an inactive status becomes active.
 */
package app.billing

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import androidx.annotation.MainThread
import billing.SubscriptionStatusStore
import billing.ProductType2
import billing.PurchaseResult
import billing.SubscriptionStatus
import billing.SubscriptionStatus.SubscriptionState
import billing3.SubscriptionTask
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.BehaviorSubject
import threading.BackgroundRunner

@SuppressLint("CheckResult,StaticFieldLeak")
class SubscriptionManager(
    private val app: Application,
    private val config: BillingConfig,
    private val mainPrefs: SubscriptionStatusStore,
    private val billingEngine: BillingEngine
) {

    /**
     * A PublishSubject, so subscribers see only purchase results emitted after they subscribe.
     */
    private val purchaseSubject = PublishSubject.create<PurchaseResult>()
    /**
     * Replays the latest status to each new subscriber.
     */
    private val statusSubject = BehaviorSubject.create<SubscriptionStatus>()

    private lateinit var subscriptionStatus: SubscriptionStatus

    fun getPurchaseUpdates(): Observable<PurchaseResult> = purchaseSubject

    fun getStatus(): SubscriptionStatus = subscriptionStatus

    fun getStatusUpdates(): Observable<SubscriptionStatus> = statusSubject.observeOn(AndroidSchedulers.mainThread())

    fun start() {
        billingEngine.syncSignal.subscribeBy { scheduleVerification() }
        val status = mainPrefs.observeStatus().get()
        // false because the value was just read from the store.
        setStatus(status, false)
    }

    fun release() {}

    /**
     * Refreshes the subscription status.
     */
    fun refreshStatus() {
        verifySubscription()
    }

    private fun setStatus(status: SubscriptionStatus, shouldSaveToPrefs: Boolean = true) {
        // Only emit restore event if we have previous state and transitioning from inactive to active
        if (this::subscriptionStatus.isInitialized && !getStatus().isActive && status.isActive) {
            // Example: stored status inactive, verification returns active, so the engine gets a
            // restore; active to active does not.
            billingEngine.onPurchaseRestored(status.purchase)
        }

        if(shouldSaveToPrefs) {
            mainPrefs.observeStatus().set(status)
        }

        subscriptionStatus = status
        statusSubject.onNext(status)
    }

    @MainThread
    fun verifySubscription(callback: ((SubscriptionTask.SubscriptionResult?) -> Unit)? = null) {
        SubscriptionTask(billingEngine, mainPrefs).start {
            val status = it?.status
            if (it != null && it.isSuccess && status != null) {
                setStatus(status)
            } else {
                // On a failed or empty result the current status is set again, so it is re-saved
                // and re-emitted; the callback still receives the raw result, which may be null.
                setStatus(getStatus())
            }
            callback?.invoke(it)
        }
    }

    fun scheduleVerification() {
        // Invoked for each syncSignal emission.
        BackgroundRunner.execute {
            verifySubscription()
        }
    }

    /**
     * Purchase only subscription types.
     * We will ask subscription status after successful purchase to define subscription state (active, trial, reason ..)
     */
    fun purchase(activity: Activity, params: PurchaseParams) {
        if (params.productType != ProductType2.Subscription) {
            // Non-subscription products throw before any background work starts.
            throw IllegalArgumentException("Product type must be Subscription")
        }
        BackgroundRunner.execute {
            // take(1) runs before filter, so only the first emission is checked; if its productId
            // differs, nothing is published and the status is unchanged.
            val purchaseObservable = billingEngine.queryPurchases().take(1)
                .filter { it.productId == params.productId }
                .observeOn(AndroidSchedulers.mainThread())
            purchaseObservable.subscribeBy {
                purchaseSubject.onNext(it)
                // Failed results are still published but leave the status as it was.
                if (it.isSuccess) {
                    val purchase = it.purchase
                    // A trial purchase gives ActiveTrial; a non-trial or null purchase gives
                    // ActivePaid.
                    val state = if (purchase != null && purchase.isTrial) {
                        SubscriptionState.ActiveTrial
                    } else {
                        SubscriptionState.ActivePaid
                    }
                    setStatus(SubscriptionStatus(state, it.purchase))
                    // The optimistic state is then replaced by whatever SubscriptionTask reports.
                    verifySubscription()
                }
            }
            // Launched once listened to: a store that is out of reach answers before launch returns.
            billingEngine.launchPurchaseFlow(activity, params)
        }
    }
}
