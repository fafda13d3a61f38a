/*
 * Keeps the current SubscriptionStatus in memory, in SubscriptionStatusStore and on a replaying
 * stream, and refreshes it from the billing engine. init() must run first: it loads the stored
 * status and makes each engine event trigger a check. Each check runs SubscriptionStatusTask,
 * updates the status, and then schedules or cancels a daily WorkManager check.
 * purchaseSubscription sets an active state as soon as a purchase succeeds, then forces a recheck.
 */
package com.obnenor.billing.core

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import androidx.annotation.MainThread
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import billing.SubscriptionStatusStore
import billing.ProductType2
import billing.PurchaseResult as PurchaseFlowResult
import billing.SubscriptionStatus
import com.obnenor.billing.tasks.SubscriptionStatusTask
import com.obnenor.billing.util.CheckWorker
import com.obnenor.billing.util.runOnMainThread
import com.jalralix.analytics.AnalyticsFacade
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.util.concurrent.TimeUnit
import timber.log.Timber

/**
 * Subscription manager.
 */
@SuppressLint("CheckResult,StaticFieldLeak")
class SubscriptionManager(
        private val application: Application,
        private val config: BillingConfig,
        private val mainPrefs: SubscriptionStatusStore,
        private val analyticsManager: AnalyticsFacade,
        private val billingEngine: BillingEngine
) {

    private val purchaseEventSubject: Subject<PurchaseFlowResult> = PublishSubject.create()
    val purchaseEvents: Observable<PurchaseFlowResult>
        get() = purchaseEventSubject

    /**
     * Subscription status.
     */
    lateinit var subscriptionStatus: SubscriptionStatus
        private set

    /**
     * The analytics sync event fires only when an inactive status is followed by an active one. It
     * never fires on the first call, because there is no earlier status to compare against.
     */
    private fun updateStatus(
            status: SubscriptionStatus,
            save: Boolean = true
    ) {
        // Until init() makes the first call, reading subscriptionStatus throws
        // UninitializedPropertyAccessException. checkSubscriptionStatus reads it on an inactive
        // result, so it must not run before init().
        if (this::subscriptionStatus.isInitialized) {
            if (!subscriptionStatus.isActive && status.isActive) {
                AnalyticsFacade.Events.syncPurchases()
            }
        }

        // init() passes save = false because the value was just read from the store.
        if (save) mainPrefs.observeStatus().set(status)

        // The field is assigned before onNext, so observers that read subscriptionStatus inside
        // their callback see the new value.
        subscriptionStatus = status
        subscriptionStatusSubject.onNext(subscriptionStatus)
    }

    /**
     * Replays the latest status to each new subscriber.
     */
    private val subscriptionStatusSubject: Subject<SubscriptionStatus> = BehaviorSubject.create()

    val subscriptionStatusObservable: Observable<SubscriptionStatus>
        get() = subscriptionStatusSubject.observeOn(AndroidSchedulers.mainThread())

    private fun scheduleSubscriptionCheck(result: SubscriptionStatusTask.SubscriptionResult?) {
        // getInstance throws when WorkManager is not initialized. Scheduling is then skipped with
        // a warning instead of failing the status check.
        val workManager = try {
            WorkManager.getInstance(application)
        } catch (e: Exception) {
            Timber.w("WorkManager is not configured properly!")
            return
        }

        // Work is cancelled only for an active result whose status is inactive or whose first
        // payment is already tracked. A null result, an inactive result, or an active result with
        // an untracked first payment all lead to scheduling.
        if (result != null && result.isActive) {
            if (result.status?.isActive != true || result.firstPaymentTracked) {
                workManager.cancelAllWorkByTag("subs_check")
                return
            }
        }

        // The check repeats every 24 hours with a 4-hour flex window and runs only when a network
        // is connected.
        val workRequest = PeriodicWorkRequest.Builder(
                CheckWorker::class.java, 24, TimeUnit.HOURS,
                4, TimeUnit.HOURS)
                .setConstraints(
                        Constraints.Builder()
                                .setRequiredNetworkType(NetworkType.CONNECTED)
                                .build()
                )
                .addTag("subs_check")
                .build()

        // KEEP leaves an already enqueued job with this unique name untouched, so repeated checks
        // do not restart its period.
        workManager.enqueueUniquePeriodicWork("subs_check_name", ExistingPeriodicWorkPolicy.KEEP, workRequest)
    }

    fun init() {
        billingEngine.events.subscribeBy {
            refreshSubscription()
        }

        updateStatus(mainPrefs.observeStatus().get(), save = false)
    }

    fun refresh() {
        // Calls the check directly, so the caller must already be on the main thread.
        checkSubscriptionStatus()
    }

    fun refreshSubscription() {
        runOnMainThread {
            checkSubscriptionStatus()
        }
    }

    /**
     * Check subscription status.
     */
    @MainThread
    internal fun checkSubscriptionStatus(
            forceRefresh: Boolean = false,
            callback: ((SubscriptionStatusTask.SubscriptionResult?) -> Unit)? = null
    ) {
        SubscriptionStatusTask(
                billingEngine, mainPrefs,
                analyticsManager, forceRefresh
        ).execute {
            val status = it?.status
            // Only an active result with a non-null status replaces the current one. Otherwise the
            // current status is re-emitted and saved again, so observers still get a value for
            // every check.
            if (it != null && it.isActive && status != null) {
                updateStatus(status)
            } else {
                updateStatus(subscriptionStatus)
            }

            scheduleSubscriptionCheck(it)
            callback?.invoke(it)
        }
    }

    /**
     * Purchase subscription.
     */
    fun purchaseSubscription(
        activity: Activity,
        productId: String
    ) {
        runOnMainThread {
            billingEngine.launchPurchaseFlow(
                activity, productId, ProductType2.Subscription
            )

            billingEngine.queryStore()
                .take(1)
                .filter { it.productId == productId }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy { result ->
                    purchaseEventSubject.onNext(result)
                    // A trial purchase maps to ActiveTrial. Any other success, including one with
                    // a null purchase, maps to ActivePaid.
                    if (result.isSuccess) {
                        val state =
                            when {
                                result.purchase?.isTrial == true -> {
                                    SubscriptionStatus.SubscriptionState.ActiveTrial
                                }
                                else -> {
                                    SubscriptionStatus.SubscriptionState.ActivePaid
                                }
                            }

                        updateStatus(
                            SubscriptionStatus(
                                state = state,
                                purchase = result.purchase
                            )
                        )

                        // The locally set status can be replaced by this forced check once it
                        // completes.
                        checkSubscriptionStatus(forceRefresh = true)
                    }
                }
        }
    }

    fun onCleared() {
        // no-op
    }
}
