/*
 * Shares one BillingClient among callers. It creates the client when the first connection listener
 * arrives and ends it two seconds after the last one leaves, unless keep-alive is set. Connection
 * listeners hear when the client connects, fails or is interrupted; a failure or interruption also
 * ends the client and drops every listener. A purchase update goes only to the interceptor when it
 * claims the update, and otherwise to every purchase listener. All delayed ends go through one
 * Handler, so adding a listener cancels any pending end.
 */
package com.obnenor.billing.google

import android.content.Context
import android.os.Handler
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import timber.log.Timber
import java.util.LinkedList

class BillingClientConnector(private val context: Context) : BillingClientStateListener, PurchasesUpdatedListener {
    interface PurchaseInterceptor {
        fun shouldIntercept(responseCode: Int, purchases: List<Purchase>?): Boolean
        fun onPurchaseResult(result: BillingResult, purchases: List<Purchase>?)
    }

    interface ConnectionListener {
        fun onConnected(client: BillingClient)
        fun onConnectionInterrupted()
        fun onConnectionFailed(responseCode: Int)
    }

    /**
     * Set by createClient and cleared by onBillingSetupFinished or destroyClient; while it is
     * true, new listeners wait for the setup callback instead of getting onConnected at once.
     */
    private var isConnecting = false
    /**
     * This is a var because removeConnectionListener swaps in a filtered copy. A forEach already
     * running over the old list, such as a listener removing itself inside onConnectionFailed,
     * therefore keeps iterating the unchanged list.
     */
    private var connectionListeners = LinkedList<ConnectionListener>()
    private val purchaseListeners = LinkedList<PurchasesUpdatedListener>()
    private var purchaseInterceptor: PurchaseInterceptor? = null
    private var billingClient : BillingClient? = null
    /**
     * Posts only the delayed destroy tasks, so clearing every pending message on it cancels just
     * those.
     */
    private val handler = Handler()
    /**
     * While true, the client is never ended for being idle; only a disconnect or a failed setup
     * ends it.
     */
    private var keepAlive = false

    private fun cancelScheduledDestroy() {
        handler.removeCallbacksAndMessages(null)
    }

    private fun destroyClient() {
        Timber.d("BillingClient is destroyed")

        cancelScheduledDestroy()
        connectionListeners.clear()

        billingClient?.endConnection()
        billingClient = null
        isConnecting = false
    }

    /**
     * Checked again when the delayed task fires, because a listener may have joined or keepAlive
     * may have been set during the 2000 ms wait.
     */
    private fun canDestroy() = !keepAlive && billingClient != null && connectionListeners.isEmpty()

    private fun scheduleDestroy() {
        Timber.d("Destroy of BillingClient is scheduled")

        handler.postDelayed({ if (canDestroy()) destroyClient() }, 2000)
    }

    /**
     * Returns false when keepAlive or a registered listener blocks the end, and true once a
     * delayed end is posted.
     */
    private fun scheduleDestroyIfIdle(): Boolean {
        return if (keepAlive || connectionListeners.isNotEmpty()) false
        else {
            scheduleDestroy()
            true
        }
    }

    private fun createClient() {
        isConnecting = true
        // Registers this object both for purchase updates and, on the next line, for setup and
        // disconnect callbacks.
        billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build()
        billingClient?.startConnection(this)
    }

    fun addPurchaseListener(listener: PurchasesUpdatedListener) {
        purchaseListeners.add(listener)
    }

    fun addConnectionListener(listener: ConnectionListener) {
        cancelScheduledDestroy()

        connectionListeners.add(listener)

        Timber.d("Connected user. Total: ${connectionListeners.size}")

        // With no client, one is created and the listener is told later through
        // onBillingSetupFinished. While connecting, nothing happens yet. With a connected client,
        // the listener is told at once.
        when {
            billingClient == null -> createClient()
            isConnecting || billingClient == null -> {}
            else -> listener.onConnected(billingClient!!)
        }
    }

    fun removeConnectionListener(listener: ConnectionListener) {
        val newList = LinkedList<ConnectionListener>(connectionListeners)
        // Removes every copy of the listener, so one added twice is fully removed.
        newList.removeAll { it == listener }
        connectionListeners = newList

        Timber.d("Disconnected user. Total: ${connectionListeners.size}")

        scheduleDestroyIfIdle()
    }

    fun setKeepAlive(keep: Boolean) {
        keepAlive = keep
        // Setting keep-alive to true does not cancel an end that is already posted; canDestroy
        // rechecks keepAlive when it fires.
        if (!keep && !scheduleDestroyIfIdle()) Timber.d("Can't destroy. Waiting connected users(${connectionListeners.size})")
    }

    fun setPurchaseInterceptor(interceptor: PurchaseInterceptor?) {
        this.purchaseInterceptor = interceptor
    }

    override fun onBillingServiceDisconnected() {
        Timber.d("BillingClient connection is interrupted")
        connectionListeners.forEach { it.onConnectionInterrupted() }
        // Runs after the listeners are notified and clears them, so the next addConnectionListener
        // builds a fresh client.
        destroyClient()
    }

    override fun onBillingSetupFinished(result: BillingResult) {
        isConnecting = false
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            Timber.d("BillingClient is connected")
            // Listeners stay registered after connecting; only removeConnectionListener or
            // destroyClient drops them.
            billingClient?.let { client ->
                connectionListeners.forEach { it.onConnected(client) }
            }
        } else {
            Timber.d("BillingClient connection is failed: ${result.responseCode}")
            connectionListeners.forEach { it.onConnectionFailed(result.responseCode) }
            destroyClient()
        }
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        val interceptor = purchaseInterceptor

        // An update the interceptor claims never reaches purchaseListeners.
        if (interceptor != null && interceptor.shouldIntercept(result.responseCode, purchases)) {
            purchaseInterceptor?.onPurchaseResult(result, purchases)
        } else {
            purchaseListeners.forEach { it.onPurchasesUpdated(result, purchases) }
        }
    }
}
