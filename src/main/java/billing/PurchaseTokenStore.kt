/*
 * Remembers which purchase tokens have been marked by storing true under each token's sha1Hex key
 * in private shared preferences.
 */
package billing

import android.content.Context
import android.content.SharedPreferences
import com.obnenor.billing.util.sha1Hex

class PurchaseTokenStore(private val context: Context) {
    /**
     * The preferences open lazily on first use, so constructing the store does not touch storage.
     */
    private val prefs:Lazy<SharedPreferences> = lazy { context.getSharedPreferences("ghkkggkgj235m42", Context.MODE_PRIVATE) }

    private fun hashToken(value:String): String = value.sha1Hex()

    private val sharedPreferences inline get() = prefs.value

    fun markToken(purchaseToken: String) {
        val preferences = sharedPreferences

        // apply() writes asynchronously, and marking the same token twice only rewrites true.
        preferences.edit().putBoolean(hashToken(purchaseToken), true).apply()
    }

    fun isMarked(purchaseToken: String): Boolean {
        val preferences = sharedPreferences

        return preferences.getBoolean(hashToken(purchaseToken), false)
    }
}
