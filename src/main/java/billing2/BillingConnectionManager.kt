/*
 * Shares one BillingClient among connection users by counting them. The first addConnectedUser
 * builds and starts the client. Later users get onConnected at once unless setup is still running.
 * When the last user leaves with keepConnection off, a destroy is posted on the Handler 2000 ms
 * later and is cancelled if a user joins. Setup results and service disconnects are fanned out to
 * all connected users, and a failure or disconnect ends the client so the next user starts a fresh
 * one. Purchase updates go to the flow handler when it claims them, otherwise to every purchase
 * listener.
 */
package billing2

import android.content.Context
import android.os.Handler
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import java.util.LinkedList
import timber.log.Timber

class BillingConnectionManager(private val context: Context) : BillingClientStateListener, PurchasesUpdatedListener {
  private val handler = Handler()
  private var connectedUsers = LinkedList<ConnectionListener>()
  private val purchaseListeners = LinkedList<PurchasesUpdatedListener>()
  private var billingClient: BillingClient? = null
  private var purchaseFlowHandler: PurchaseFlowHandler? = null
  private var connecting = false
  private var keepConnection = false

  /**
   * Removes every pending message on the handler; in this class only the delayed destroy is ever
   * posted there.
   */
  private fun cancelScheduledDestroy() {
    handler.removeCallbacksAndMessages(null)
  }

  private fun destroyBillingClient() {
    Timber.d("BillingClient is destroyed")
    cancelScheduledDestroy()
    // Dropping users here means anyone connected at teardown gets no later callbacks and must call
    // addConnectedUser again.
    connectedUsers.clear()
    billingClient?.endConnection()
    billingClient = null
    connecting = false
  }

  /** @return true if destroy was scheduled */
  private fun destroyIfIdle(): Boolean {
    // Schedules even when no client exists; the delayed check then finds isIdle false and does
    // nothing.
    if (!keepConnection && connectedUsers.isEmpty()) {
      scheduleDestroy()
      return true
    }
    return false
  }

  private val isIdle: Boolean
    get() = !keepConnection && billingClient != null && connectedUsers.isEmpty()

  private fun scheduleDestroy() {
    Timber.d("Destroy of BillingClient is scheduled")
    handler.postDelayed({
      // Rechecked when the post runs, because a user may have joined or keepConnection turned true
      // during the delay.
      if (isIdle) {
        destroyBillingClient()
      }
    }, 2000)
  }

  fun addPurchaseListener(listener: PurchasesUpdatedListener) {
    purchaseListeners.add(listener)
  }

  private fun connectBillingClient() {
    connecting = true
    billingClient = BillingClient.newBuilder(context)
      .setListener(this)
      .enablePendingPurchases()
      .build()

    billingClient?.startConnection(this)
  }

  fun addConnectedUser(listener: ConnectionListener) {
    cancelScheduledDestroy()

    connectedUsers.add(listener)
    Timber.d("Connected user. Total: ${connectedUsers.size}")

    if (billingClient == null) {
      connectBillingClient()
    } else if (!connecting) {
      listener.onConnected(billingClient!!)
    }
  }

  fun removeConnectedUser(listener: ConnectionListener) {
    // replace with a copy so running iterations over the old list are unaffected
    connectedUsers = LinkedList(connectedUsers)
    connectedUsers.removeAll { it == listener }

    Timber.d("Disconnected user. Total: ${connectedUsers.size}")

    destroyIfIdle()
  }

  /**
   * Keeps the billing client alive while true; false schedules its destroy once no users are connected.
   */
  fun setKeepConnection(keep: Boolean) {
    keepConnection = keep
    if (!keep) {
      if (!destroyIfIdle()) {
        Timber.d("Can't destroy. Waiting connected users(${connectedUsers.size})")
      }
    }
  }

  override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
    val flowHandler = purchaseFlowHandler
    // A handler that declines, or no handler at all, means the update is broadcast to all purchase
    // listeners instead.
    if (flowHandler != null && flowHandler.shouldHandlePurchases(billingResult.responseCode, purchases)) {
      purchaseFlowHandler?.handlePurchases(billingResult, purchases)
    } else {
      for (listener in purchaseListeners) {
        listener.onPurchasesUpdated(billingResult, purchases)
      }
    }
  }

  fun setPurchaseFlowHandler(flowHandler: PurchaseFlowHandler?) {
    purchaseFlowHandler = flowHandler
  }

  override fun onBillingServiceDisconnected() {
    Timber.d("BillingClient connection is interrupted")

    for (user in connectedUsers) {
      user.onDisconnected()
    }

    destroyBillingClient()
  }

  override fun onBillingSetupFinished(result: BillingResult) {
    connecting = false

    if (result.responseCode == BillingClient.BillingResponseCode.OK) {
      Timber.d("BillingClient is connected")
      // If the client was destroyed before setup finished, users get no callback.
      val billingClient = billingClient ?: return
      for (user in connectedUsers) {
        user.onConnected(billingClient)
      }
    } else {
      Timber.d("BillingClient connection is failed: ${result.responseCode}")
      for (user in connectedUsers) {
        user.onSetupFailed(result.responseCode)
      }
      destroyBillingClient()
    }
  }

  interface ConnectionListener {
    fun onConnected(billingClient: BillingClient)
    fun onSetupFailed(responseCode: Int)
    fun onDisconnected()
  }

  interface PurchaseFlowHandler {
    fun shouldHandlePurchases(responseCode: Int, purchases: List<Purchase>?): Boolean
    fun handlePurchases(billingResult: BillingResult, purchases: List<Purchase>?)
  }
}
