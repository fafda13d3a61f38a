/*
 * Keeps subscription purchase history in private shared preferences: each SKU key holds a purchase
 * token saved for it, and the key "k1" holds the time of the last history save, with 0 meaning
 * history was never saved.
 */
package com.obnenor.billing.google.history

import android.content.Context
import android.content.SharedPreferences
import com.android.billingclient.api.PurchaseHistoryRecord

class HistoryStorage(private val context: Context) {

    private val prefs: SharedPreferences by lazy {
        context.getSharedPreferences("gsdaihghigashoigr", Context.MODE_PRIVATE)
    }

    fun getTokenForSku(productId: String): String? {
        return prefs.getString(productId, null)
    }

    fun getLastSyncTime(): Long {
        return prefs.getLong("k1", 0L)
    }

    fun saveHistory(list: List<PurchaseHistoryRecord>?) {
        val edit = prefs.edit()
        list?.forEach { record ->
            record.skus.forEach { sku ->
                if (getTokenForSku(sku).isNullOrEmpty()) {
                    edit.putString(sku, record.purchaseToken)
                }
            }
        }
        // The sync time is written even when the list is null, so a save with no records still
        // counts as a fresh sync.
        edit.putLong("k1", System.currentTimeMillis())
        edit.apply()
    }
}
