package billing

import android.app.Application
import android.content.Context
import org.json.JSONObject

class SubscriptionStatusStore(private val app: Application) {
    private val preferences by lazy {
        app.getSharedPreferences("okjn32jibhu4vgcffx", Context.MODE_PRIVATE)
    }
    private val rxPreferences by lazy { l3.h_2.a(preferences) }
    private val status by lazy { SubscriptionStatus(SubscriptionState2.Inactive, null) }

    fun observeStatus(): l3.f_2<SubscriptionStatus> {
        return rxPreferences.g(
            "k1",
            status,
            StatusConverter()
        )
    }

    private inner class StatusConverter : l3.f_2.a_2<SubscriptionStatus> {
        override fun a(serialized: String): SubscriptionStatus = JSONObject(serialized).run {
            // A missing or -1 "j2" falls back to boolean "j1": true gives ActiveTrial, false or
            // missing gives Inactive.
            val status = optInt("j2", -1).let { status ->
                if (status == (-1)) {
                    if (optBoolean("j1"))
                        SubscriptionState2.ActiveTrial.id
                    else
                        SubscriptionState2.Inactive.id
                } else
                    status
            }.let { SubscriptionState2.fromId(it) }

            SubscriptionStatus(status, null)
        }

        /**
         * Writes only "j2", so values saved here always take the state-id path when read back.
         */
        override fun b(value: SubscriptionStatus): String = JSONObject().run {
            put("j2", value.state.id)

            toString()
        }
    }
}
