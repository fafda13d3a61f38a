/*
 * Declares the application-wide dependency surface under the javax.inject Singleton scope: one
 * inject method for App, and getters that return shared objects by type. AppModule has exactly
 * three Singleton-scoped provide methods, for Context, NotificationScheduler and
 * NotificationHelper, and all three types are exposed here. VibrationManager, which AppModule also
 * builds, is not.
 */
package com.obnenor.unicorn.di.component

import android.content.Context
import com.obnenor.advertizer.Advertizer
import app.gandalf.core.GandalfManager
import com.obnenor.core.consent.ConsentManager
import com.obnenor.unicorn.App
import analytics.AnalyticsTracker
import com.obnenor.unicorn.boosters.ToolManager
import com.obnenor.unicorn.campaigns.CampaignTracker
import com.obnenor.unicorn.campaigns.PurchaseManager
import com.obnenor.unicorn.data.PictureRepository
import com.obnenor.unicorn.notification.NotificationScheduler
import com.obnenor.unicorn.notification.OneSignalInitializer
import com.obnenor.unicorn.seasonal.SeasonGameManager
import com.obnenor.unicorn.splash.SplashStateHolder
import com.obnenor.unicorn.support.PremiumPictureManager
import com.obnenor.unicorn.utils.ActivityVisibilityTracker
import com.obnenor.unicorn.utils.AppPreferences
import com.obnenor.unicorn.utils.NotificationHelper
import com.obnenor.unicorn.utils.RateReviewManager
import com.obnenor.unicorn.utils.RemoteConfig
import com.obnenor.unicorn.utils.SubscriptionManager
import com.google.gson.Gson
import io.realm.Realm
import javax.inject.Singleton

@Singleton
interface AppComponent {
    /**
     * Called with the App instance and returns nothing, so whatever it supplies is set on that
     * object.
     */
    fun injectApp(app : App)
    /**
     * AppModule answers this type with the application context, so holding it keeps no activity
     * alive.
     */
    fun getContext() : Context
    fun getPreferenceHelper(): RemoteConfig
    fun getPurchaseController(): SubscriptionManager
    fun getRxPreferences(): AppPreferences
    fun getAppDataModel(): PictureRepository
    fun getAdvertizer(): Advertizer
    /**
     * AppModule builds NotificationHelper from the context, AppPreferences and a GdprManager (not
     * the ConsentManager exposed below).
     */
    fun getGdprHelper(): NotificationHelper
    fun getAnalytics(): AnalyticsTracker
    fun getSupportManager(): PremiumPictureManager
    fun getTaskScheduler(): ToolManager
    fun getCampaignsRouter(): PurchaseManager
    fun getGandalfAnalytics(): CampaignTracker
    fun getAdsStorage(): OneSignalInitializer
    /**
     * AppModule builds this NotificationScheduler from the Context and the PictureRepository that
     * getContext and getAppDataModel return.
     */
    fun getAppStorage(): NotificationScheduler
    fun getEnvironmentHelper(): ActivityVisibilityTracker
    fun getNetworkService(): SeasonGameManager
    fun getRealm(): Realm
    fun getGson(): Gson
    fun getGandalfClient(): GandalfManager
    fun getRateReviewManager(): RateReviewManager
    fun getSplashRouter(): SplashStateHolder
    fun getConsentProvider(): ConsentManager
}
