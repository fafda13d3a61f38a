/*
 * Sets up RevenueCat in observer mode from the TrackingConfig and passes the Adjust id to it. The
 * device identifiers and the Adjust id are sent only through the consent-gated paths. `configure`
 * must run before `identifyUser`, which reads the `gdpr` set there. Each id given to
 * `identifyUser` replaces the stored one and, when consent is granted, is synced and announced on
 * `events`.
 */
package revenue.tracking

import android.app.Application
import app.gdpr.GdprManager
import app.gdpr.runWhenGranted
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration
import com.revenuecat.purchases.Store
import app.platform.StoreType

class RevenueCatTracker : PurchaseTracker() {
    private var config: TrackingConfig? = null
    private lateinit var gdpr: GdprManager
    private var adjustId: String? = null

    /**
     * Does nothing while no id is stored.
     */
    private fun syncAdjustId() {
        adjustId?.let { id ->
            Purchases.sharedInstance.let { purchases ->
                purchases.setAdjustID(id)
            }
        }
    }

    override fun configure(app: Application, config: TrackingConfig, gdpr: GdprManager, adjustId: String?) {
        this.config = config
        this.gdpr = gdpr
        this.adjustId = adjustId

        if (config.debugEnabled) Purchases.setDebugLogsEnabled(true)

        val configuration =
            PurchasesConfiguration
                .Builder(app, config.apiKey)
                .observerMode(true)
                .appUserID(config.appUserId)
                .apply {
                    // Any store other than Amazon keeps the builder's default store.
                    if (config.store == StoreType.Amazon) {
                        store(Store.AMAZON)
                    }
                }.build()
        Purchases.configure(configuration)

        gdpr.runWhenGranted {
            Purchases.sharedInstance.collectDeviceIdentifiers()
            syncAdjustId()
        }
    }

    override fun identifyUser(userId: String) {
        adjustId = userId
        if (gdpr.isGranted()) {
            syncAdjustId()
            // The event fires only after a consented sync, so subscribers can rely on RevenueCat
            // already holding the new id.
            subject.onNext(Unit)
        }
    }
}
