/*
 * Acts as the single entry point that wires the Adjust tracker, an optional impression tracker and
 * an optional purchase tracker around one shared GdprManager. `initialize` must run before
 * `setUserId` or any `ImpressionEvents` access. It hands the purchase tracker the current Adjust
 * id, then forwards each later Adjust id change to it. Impressions pass through `ImpressionEvents`
 * to the impression tracker.
 */
package revenue.tracking

import adjust.AdjustTracker
import android.app.Application
import app.gdpr.GdprManager
import io.reactivex.Observable

object AnalyticsHub {
    lateinit var adjustTracker: AdjustTracker
        private set
    private var revenueManager: PurchaseTracker? = null
    private var firebaseTracker: ImpressionTracker? = null
    private lateinit var app: Application
    private var config: TrackingConfig? = null
    private val gdprConsent by lazy { GdprManager(app) }

    fun initialize(
        application: Application,
        firebaseTracker: ImpressionTracker?,
        revenueCatManager: PurchaseTracker?,
        config: TrackingConfig,
    ) {
        // Only the first call sets everything up
        if (::app.isInitialized) return
        this.app = application
        this.config = config
        this.firebaseTracker = firebaseTracker
        this.revenueManager = revenueCatManager

        this.adjustTracker = AdjustTracker(application, config, gdprConsent)

        firebaseTracker?.init()
        // The Adjust id may still be null here; later ids arrive through the listener registered
        // below.
        revenueCatManager?.configure(application, config, gdprConsent, adjustTracker.getAdjustId())

        adjustTracker.onAdjustIdChanged { adjustId -> revenueCatManager?.identifyUser(adjustId) }
    }

    fun setUserId(token: String?) {
        adjustTracker.setUserId(token)
    }

    object ImpressionEvents {
        /**
         * Read once, on first access of `ImpressionEvents`, so it stays null if that happens
         * before `initialize`.
         */
        val events: Observable<Unit>? = revenueManager?.events

        fun forwardImpression(impressionData: AdsImpressionData) {
            firebaseTracker?.trackImpression(impressionData)
        }
    }
}
