/*
 * Supplies the app's Dagger bindings: most are @Singleton, so each type is built once per
 * component and that same instance reaches every consumer, while Realm and Gson are unscoped and
 * produced on each injection. Preferences sit at the root: PreferencesStore feeds AppPreferences,
 * which in turn feeds ads, remote config, networking and sync. Network data flows from
 * OkHttpClient to Retrofit to AssetRepository to PictureSync, and SynchronizationTimer joins
 * PictureSync with PresetSync and PresetSynchronizer. The OkHttpClient keeps etag state in
 * AppPreferences, so each request made through it reads and may rewrite those values.
 */
package com.obnenor.unicorn.di.module

import android.app.Application
import android.content.Context
import com.obnenor.advertizer.Advertizer
import com.obnenor.advertizer.common.AdsKeys
import com.obnenor.core.consent.ConsentManager
import app.gandalf.core.GandalfManager
import com.obnenor.unicorn.App
import com.obnenor.unicorn.R
import analytics.AnalyticsTracker
import com.obnenor.unicorn.boosters.ToolManager
import com.obnenor.unicorn.campaigns.CampaignTracker
import com.obnenor.unicorn.campaigns.PurchaseManager
import com.obnenor.unicorn.data.PictureRepository
import app.model.RealmManager
import v1.AssetRepository
import com.obnenor.unicorn.presetsync.PictureSync
import com.obnenor.unicorn.presetsync.PresetSync
import com.obnenor.unicorn.presetsync.PresetSynchronizer
import com.obnenor.unicorn.presetsync.SynchronizationTimer
import com.obnenor.unicorn.seasonal.SeasonGameManager
import com.obnenor.unicorn.splash.SplashStateHolder
import com.obnenor.unicorn.utils.ActivityVisibilityTracker
import com.obnenor.unicorn.utils.AppPreferences
import com.obnenor.unicorn.utils.CounterPreferences
import com.obnenor.unicorn.utils.RateReviewManager
import com.obnenor.unicorn.utils.ConfigHolder
import com.obnenor.unicorn.utils.RemoteConfig
import com.obnenor.unicorn.utils.PreferencesStore
import com.obnenor.unicorn.utils.SubscriptionManager
import com.obnenor.unicorn.vibration.VibrationManager
import com.google.gson.Gson
import dagger.Module
import dagger.Provides
import io.realm.Realm
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@Module
class AppModule3(private val app: App) {

    /**
     * One tracker instance is shared by every class that injects it.
     */
    @Singleton
    @Provides
    fun provideToolsBox(): ActivityVisibilityTracker {
        return ActivityVisibilityTracker()
    }

    @Provides
    @Singleton
    fun provideAdvertizer(application: Application, rxPreferences: AppPreferences): Advertizer {
        // The AdsKeys block is a lambda with receiver; clientId is read once, when the singleton
        // is first built, so a later change to clientId never reaches this Advertizer.
        return Advertizer(application, false, fun AdsKeys.() {
            bannerAdUnitId = "YOUR_BANNER_AD_UNIT_ID"
            interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID"
            rewardedAdUnitId = "YOUR_REWARDED_AD_UNIT_ID"
            appLovinUserId = rxPreferences.clientId.get()
        })
    }

    @Provides
    @Singleton
    fun provideApplication(): Application {
        // Every Application injection is the App handed to the module's constructor.
        return app
    }

    @Provides
    @Singleton
    fun provideGandalf(app: Application, rxPreferences: AppPreferences): GandalfManager {
        // The product name comes from a string resource and the user id from the stored clientId,
        // both read once here.
        val productName = app.getString(R.string.gandalf_app_name)
        val userId = rxPreferences.clientId.get()

        return GandalfManager(app, productName, "default-config.json", userId)
    }

    @Provides
    @Singleton
    fun provideGandalfAnalytics(gandalf: GandalfManager): CampaignTracker {
        // As both are singletons, this CampaignTracker wraps the same GandalfManager that every
        // other consumer receives.
        return CampaignTracker(gandalf)
    }

    @Provides
    @Singleton
    fun provideCampaignsManager(
        toolsHelper: ToolManager, analytics: com.obnenor.unicorn.analytics.AnalyticsTracker,
        gandalf: GandalfManager, gandalfAnalytics: CampaignTracker,
        rxPreferences: AppPreferences
    ): PurchaseManager {
        // ToolManager needs AppPreferences, ConfigHolder, AnalyticsTracker and VibrationManager,
        // so Dagger resolves that chain before this constructor runs.
        return PurchaseManager(
            toolsHelper,
            analytics,
            gandalf,
            gandalfAnalytics,
            rxPreferences
        )
    }

    @Provides
    @Singleton
    fun provideAppHelper(preferences: AppPreferences, analytics: AnalyticsTracker): SubscriptionManager {
        // Uses the module's App directly; through provideApplication that is the same object as
        // the injected Application.
        return SubscriptionManager(app, preferences, analytics)
    }

    @Provides
    @Singleton
    fun providePreferencesHelper(preferences: AppPreferences): RateReviewManager {
        return RateReviewManager(preferences)
    }

    @Provides
    @Singleton
    fun provideAnalyticsCounters(context: Context): CounterPreferences {
        // Counters live in their own private "uc_analytics_counters" file, apart from "uc_app" and
        // "uc_tweak"; renaming it leaves earlier counts unread.
        return CounterPreferences(context.getSharedPreferences("uc_analytics_counters", Context.MODE_PRIVATE))
    }

    @Provides
    @Singleton
    fun provideAppDataModel(context: Context): PictureRepository {
        return PictureRepository(
            context
        )
    }


    @Provides
    @Singleton
    fun provideReadOnlySynchronization(context: Context, rxPreferences: AppPreferences): PresetSync {
        return PresetSync(
            context,
            rxPreferences
        )
    }

    @Provides
    @Singleton
    fun provideCoreStorage(context: Context): ConsentManager {
        return ConsentManager(context)
    }

    @Provides
    @Singleton
    fun provideOkHttpClient(rxPreferences: AppPreferences): OkHttpClient {
        val okBuilder = OkHttpClient.Builder()
        // Every response through this client is checked. Example: stored etag "A",
        // etagApiCompleted 1, no failed bitmaps, response etag "A" gives NotModifiedException;
        // response etag "B" instead stores "B", resets the count to 0 and returns the response.
        okBuilder.addInterceptor(object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                val response = chain.proceed(chain.request())
                // OkHttp matches header names ignoring case and gives null when absent, so a
                // response without an etag skips the check; the response is closed before throwing
                // so its connection is released.
                response.header("etag", null)?.let { etag ->
                    if (rxPreferences.etagApi.get() == etag &&
                        rxPreferences.etagApiCompleted.get() > 0 && !rxPreferences.hasFailedRemoteBitmaps.get()
                    ) { response.close(); throw AssetRepository.NotModifiedException() }
                    // Even a repeated etag lands here while etagApiCompleted is 0 or bitmaps have
                    // failed, so it keeps being let through until the count rises above 0.
                    rxPreferences.etagApi.set(etag)
                    rxPreferences.etagApiCompleted.set(0)
                }
                return response
            }
        })
        // A connection taking over 10 seconds, or a read stalled over 30, fails the call with a
        // timeout.
        okBuilder.connectTimeout(10, TimeUnit.SECONDS)
        okBuilder.readTimeout(30, TimeUnit.SECONDS)
        return okBuilder.build()
    }

    @Provides
    @Singleton
    fun providePresetSynchronization(context: Context, rxPreferences: AppPreferences): PresetSynchronizer {
        return PresetSynchronizer(
            context,
            rxPreferences
        )
    }

    @Provides
    fun provideRealmConfiguration(): Realm {
        // Unscoped, so each injection reads RealmManager.realm again and gets whatever that
        // property holds at that moment.
        return RealmManager.realm
    }

    @Provides
    fun provideGson(): Gson {
        // Unscoped, so each injection builds a fresh Gson; the converter in provideRetrofit
        // creates its own Gson instead of using this one.
        return Gson()
    }

    @Provides
    @Singleton
    fun provideRemoteApi(retrofit: Retrofit, okHttpClient: OkHttpClient, tweaks: PreferencesStore): AssetRepository {
        // Receives the same OkHttpClient singleton as Retrofit, so requests sent through either
        // pass the etag interceptor.
        return AssetRepository(retrofit, okHttpClient)
    }

    @Provides
    @Singleton
    fun provideRemoteSynchronization(
        context: Context,
        rxPreferences: AppPreferences,
        remoteAPI: AssetRepository
    ): PictureSync {
        // Depending on AssetRepository means building PictureSync also builds Retrofit and
        // OkHttpClient.
        return PictureSync(
            context,
            rxPreferences,
            remoteAPI
        )
    }

    @Provides
    @Singleton
    fun provideRetrofit(okHttpClient: OkHttpClient, tweaks: PreferencesStore): Retrofit {
        // The host is chosen once, when the singleton Retrofit is built. Flipping isLegacyFlag
        // afterwards does not affect the existing instance or the AssetRepository built from it.
        val apiKey = if (tweaks.isLegacyFlag) "https://staging.backend.example/" else "https://backend.example/"
        // The RxJava2 adapter lets service methods return RxJava 2 types;
        // GsonConverterFactory.create() parses bodies with its own Gson.
        return Retrofit.Builder().baseUrl(apiKey).client(okHttpClient)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    @Provides
    @Singleton
    fun provideRxPreferences(context: Context, tweakPreferences: PreferencesStore): AppPreferences {
        // AppPreferences needs PreferencesStore, which lives in its own "uc_tweak" file. Renaming
        // any of these preference file names leaves the values stored under the old name unread.
        return AppPreferences(context.getSharedPreferences("uc_app", Context.MODE_PRIVATE), tweakPreferences)
    }

    @Provides
    @Singleton
    fun provideAppController(
        app: Application,
        gandalfRemoteConfig: RemoteConfig,
        appDataModel: PictureRepository, rxPreferences: AppPreferences
    ): SeasonGameManager {
        // Shares the PictureRepository singleton with every other class that injects it.
        return SeasonGameManager(app, gandalfRemoteConfig, appDataModel, rxPreferences)
    }

    @Provides
    @Singleton
    fun provideSplashController(): SplashStateHolder {
        return SplashStateHolder()
    }

    @Provides
    @Singleton
    fun provideDataSynchronization(
        presetSynchronization: PresetSynchronizer, remoteSynchronization: PictureSync,
        readOnlySynchronization: PresetSync
    ): SynchronizationTimer {
        // The three sync objects passed here are the same singletons any other consumer receives.
        return SynchronizationTimer(presetSynchronization, remoteSynchronization, readOnlySynchronization)
    }

    @Provides
    @Singleton
    fun provideToolsHelper(
        rxPreferences: AppPreferences,
        gandalfRemoteConfig: ConfigHolder,
        analytics: AnalyticsTracker,
        vibrationManager: VibrationManager
    ): ToolManager {
        // Takes a ConfigHolder, a different type from the RemoteConfig given to SeasonGameManager,
        // so Dagger resolves each from its own binding.
        return ToolManager(rxPreferences, gandalfRemoteConfig, analytics, vibrationManager)
    }

    @Provides
    @Singleton
    fun provideTweakPreferences(context: Context): PreferencesStore {
        // Built before AppPreferences and Retrofit, since both take it as a parameter.
        return PreferencesStore(context.getSharedPreferences("uc_tweak", Context.MODE_PRIVATE))
    }
}
