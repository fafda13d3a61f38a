/*
 * Keeps purchase tokens keyed by SKU, plus the time of the last history save, in a private
 * SharedPreferences file that is opened lazily on first access.
 */
package app.billing3

import android.content.Context
import android.content.SharedPreferences
import com.android.billingclient.api.PurchaseHistoryRecord

class PurchaseHistoryStorage(private val context: Context) {

    private val sharedPreferencesLazy = lazy {
        context.getSharedPreferences(
            "gsdaihghigashoigr",
            Context.MODE_PRIVATE
        )
    }

    private fun getPrefs(): SharedPreferences = sharedPreferencesLazy.value

    fun getStoredToken(productId: String): String? = getPrefs().getString(productId, null)

    // Time of the last history update, 0 if none was saved yet
    fun getLastUpdateTime(): Long = getPrefs().getLong("k1", 0L)

    fun saveHistory(history: List<PurchaseHistoryRecord>?) {
        val prefs = getPrefs()
        val editor = prefs.edit()
        // A token already saved for a SKU is never replaced; the check reads saved preferences,
        // not this editor, so within one call a later record for the same new SKU overwrites an
        // earlier one.
        history?.forEach { purchase ->
            purchase.skus.forEach { sku ->
                val storedToken = getStoredToken(sku)
                if (storedToken.isNullOrEmpty()) {
                    editor.putString(sku, purchase.purchaseToken)
                }
            }
        }
        // The timestamp is written even when history is null or empty.
        editor.putLong("k1", System.currentTimeMillis())
        editor.apply()
    }
}
