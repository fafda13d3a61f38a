/*
 * Defines the application-wide object graph as an interface. Each val hands out one instance by
 * type, and injectApp fills the App's injected members. Nothing here builds the instances, so
 * whatever implements this interface decides how each one is created. Code that holds the graph
 * reads services only through these properties.
 */
package app.di

import android.content.Context
import analytics.AnalyticsTracker
import app.gandalf.core.GandalfManager
import app.gdpr.GdprManager
import app.games.SeasonGamesInitializer
import app.monetization.GandalfAnalytics
import app.monetization.PurchaseManager
import app.notifications.NotificationScheduler
import app.notifications.OneSignalInitializer
import app.picture.PictureRepository
import app.premium.PremiumPictureManager
import com.obnenor.unicorn.boosters.ToolManager
import com.obnenor.advertizer.Advertizer
import com.obnenor.unicorn.App
import com.obnenor.unicorn.splash.SplashStateStore
import com.obnenor.unicorn.utils.ForegroundTracker
import com.obnenor.unicorn.utils.ConfigHolder
import com.obnenor.unicorn.utils.NotificationHelper
import com.obnenor.unicorn.utils.RateReviewPrompt
import com.obnenor.unicorn.utils.SubscriptionManager
import com.obnenor.unicorn.utils.AppPreferences
import com.google.gson.Gson
import io.realm.Realm
import javax.inject.Singleton

/**
 * This is the javax.inject scope annotation, which marks bindings scoped to this graph as created
 * once per component instance.
 */
@Singleton
interface AppComponent {

    val featureConfig: ConfigHolder
    val notificationHelper: NotificationHelper
    val purchaseManager: PurchaseManager
    val analyticsTracker: AnalyticsTracker
    val subscriptionManager: SubscriptionManager
    val userPreferences: AppPreferences
    val pictureRepository: PictureRepository
    val premiumPictureManager: PremiumPictureManager
    val toolsHelper: ToolManager
    val gandalfAnalytics: GandalfAnalytics
    val advertizer: Advertizer
    val realm: Realm
    val gson: Gson
    val rateReviewPrompt: RateReviewPrompt
    val oneSignalInitializer: OneSignalInitializer
    val notificationScheduler: NotificationScheduler
    val context: Context
    val seasonGamesInitializer: SeasonGamesInitializer
    val gdprManager: GdprManager
    /**
     * The type is com.obnenor.unicorn.utils.ForegroundTracker, picked by the import. It is not the
     * app.lifecycle class of the same simple name that AppTrackers holds.
     */
    val appStateTracker: ForegroundTracker
    val splashStateStore: SplashStateStore
    val gandalfManager: GandalfManager

    /**
     * The App's members that come from this graph are filled only by this call, so it has to run
     * before the App reads them.
     */
    fun injectApp(app: App)

}
