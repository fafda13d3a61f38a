/*
 * Persists subscription tracking values in private shared preferences as lazily created
 * RxSharedPreferences Preference objects, and stores the status itself as JSON through
 * StatusConverter.
 */
package billing

import android.app.Application
import android.content.Context
import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.RxSharedPreferences
import org.json.JSONObject

class SubscriptionStatusStore(private val app: Application) {
    private val preferences by lazy {
        app.getSharedPreferences("okjn32jibhu4vgcffx", Context.MODE_PRIVATE)
    }
    private val rxPreferences by lazy { RxSharedPreferences.create(preferences) }
    /**
     * Default that observeStatus returns while key k1 holds nothing; it is created once per store.
     */
    private val status by lazy { SubscriptionStatus(SubscriptionStatus.SubscriptionState.Inactive, null) }

    /**
     * Order tracking state of the subscription purchase; empty strings and false until first set.
     */
    val trackedOrderId: Preference<String> by lazy { rxPreferences.getString("k2") }
    val trialOrderId: Preference<String> by lazy { rxPreferences.getString("k3") }
    val lastPurchaseId: Preference<String> by lazy { rxPreferences.getString("k4") }
    val isFirstPaymentTracked: Preference<Boolean> by lazy { rxPreferences.getBoolean("k5") }

    /**
     * Each call wraps the k1 key in a new Preference whose values pass through StatusConverter.
     */
    fun observeStatus(): Preference<SubscriptionStatus> {
        return rxPreferences.getObject(
            "k1",
            status,
            StatusConverter()
        )
    }

    private inner class StatusConverter : Preference.Converter<SubscriptionStatus> {
        override fun deserialize(serialized: String): SubscriptionStatus = JSONObject(serialized).run {
            // Reads the j2 state id and, if it is absent (-1), falls back to the boolean j1, so
            // {"j1":true} gives ActiveTrial and {} gives Inactive.
            val status = optInt("j2", -1).let { status ->
                if (status == (-1)) {
                    if (optBoolean("j1"))
                        SubscriptionStatus.SubscriptionState.ActiveTrial.id
                    else
                        SubscriptionStatus.SubscriptionState.Inactive.id
                } else
                    status
            }.let { SubscriptionStatus.SubscriptionState.fromId(it) }

            // The second field is always null after reading.
            SubscriptionStatus(status, null)
        }

        override fun serialize(value: SubscriptionStatus): String = JSONObject().run {
            // Only the state id is written, under j2, so j1 is never written here.
            put("j2", value.state.id)

            toString()
        }
    }
}
