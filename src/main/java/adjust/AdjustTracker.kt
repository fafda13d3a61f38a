package adjust

import android.app.Application
import app.gdpr.GdprManager
import app.gdpr.runWhenGranted
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import revenue.tracking.TrackingConfig

/**
 * Starts Adjust once consent is granted, passes its attribution and deep links on to the config's
 * listeners, and reports each new Adjust device id.
 */
class AdjustTracker(app: Application, config: TrackingConfig, gdpr: GdprManager) {
    private val idListeners = mutableListOf<(String) -> Unit>()
    private var adjustId: String? = null

    init {
        val environment = if (config.debugEnabled) AdjustConfig.ENVIRONMENT_SANDBOX else AdjustConfig.ENVIRONMENT_PRODUCTION
        val adjustConfig = AdjustConfig(app, config.appToken, environment)
        adjustConfig.setOnAttributionChangedListener { attribution ->
            config.attributionListener?.onAttributionChanged(attribution)
            val id = attribution?.adid
            if (id != null && id != adjustId) {
                adjustId = id
                idListeners.forEach { it(id) }
            }
        }
        config.deeplinkListener?.let { adjustConfig.setOnDeeplinkResponseListener(it) }
        gdpr.runWhenGranted { Adjust.onCreate(adjustConfig) }
    }

    fun getAdjustId(): String? = adjustId ?: Adjust.getAdid()

    fun onAdjustIdChanged(listener: (String) -> Unit) {
        idListeners += listener
    }

    /** The app's user id goes with every Adjust session; null stops sending it. */
    fun setUserId(token: String?) {
        if (token == null) Adjust.removeSessionCallbackParameter(USER_ID) else Adjust.addSessionCallbackParameter(USER_ID, token)
    }

    private companion object {
        const val USER_ID = "user_id"
    }
}
