/*
 * Builds the app's long-lived services: preference stores over named SharedPreferences files, the
 * Gandalf campaign manager and its analytics, ad, purchase and tool managers, Realm, and a
 * Retrofit stack over an OkHttp client whose interceptor turns an already synced catalogue etag
 * into NotModifiedException. Several providers read the client id or a tweak flag only when their
 * singleton is built, so a later change reaches only objects built afterwards.
 */
package app.di2

import android.app.Application
import android.content.Context
import analytics.AnalyticsTracker
import app.artwork.sync.ArtworkSyncManager
import app.artwork.sync.AssetPresetSync
import app.artwork.sync.CategoryPresetSync
import app.artwork.sync.SynchronizationManager
import app.gandalf.core.GandalfManager
import app.games.SeasonGamesInitializer
import app.gdpr.GdprManager
import app.model.RealmManager
import app.monetization.GandalfAnalytics
import app.monetization.PurchaseManager
import app.picture.PictureRepository
import com.google.gson.Gson
import com.obnenor.advertizer.Advertizer
import com.obnenor.advertizer.common.AdsKeys
import com.obnenor.unicorn.R
import com.obnenor.unicorn.boosters.ToolManager
import com.obnenor.unicorn.splash.SplashStateStore
import com.obnenor.unicorn.utils.AdCounters
import com.obnenor.unicorn.utils.AppPreferences
import com.obnenor.unicorn.utils.ConfigHolder
import com.obnenor.unicorn.utils.ForegroundTracker
import com.obnenor.unicorn.utils.PreferencesStore
import com.obnenor.unicorn.utils.RateReviewPrompt
import com.obnenor.unicorn.utils.SubscriptionManager
import com.obnenor.unicorn.vibration.VibrationManager
import io.realm.Realm
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import v1.AssetRepository

/**
 * The application-wide bindings of the current graph; AppModule holds the Context-only ones.
 */
class AppModule2(private val app: Application) {

    @Singleton
    fun provideApplication(): Application = app

    @Singleton
    fun provideAdvertizer(application: Application, rxPreferences: AppPreferences): Advertizer {
        // An anonymous extension function on AdsKeys, so inside it the four names are AdsKeys
        // properties; the stored client id becomes the AppLovin user id.
        return Advertizer(application, false, fun AdsKeys.() {
            bannerAdUnitId = "YOUR_BANNER_AD_UNIT_ID"
            interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID"
            rewardedAdUnitId = "YOUR_REWARDED_AD_UNIT_ID"
            // Read once, when the singleton is made.
            appLovinUserId = rxPreferences.clientId.get()
        })
    }

    @Singleton
    fun provideGandalfManager(application: Application, rxPreferences: AppPreferences): GandalfManager {
        val productName = application.getString(R.string.gandalf_app_name)
        // The product name comes from a string resource and the client id is read once here, so a
        // client id set later does not reach this singleton's GandalfManager.
        return GandalfManager(application, productName, "default-config.json", rxPreferences.clientId.get())
    }

    @Singleton
    fun provideGandalfAnalytics(gandalf: GandalfManager): GandalfAnalytics = GandalfAnalytics(gandalf)

    @Singleton
    fun provideAdCounters(context: Context): AdCounters {
        // Ad counters live in their own private preferences file, apart from uc_app and uc_tweak.
        return AdCounters(context.getSharedPreferences("uc_analytics_counters", Context.MODE_PRIVATE))
    }

    @Singleton
    fun providePictureRepository(context: Context): PictureRepository = PictureRepository(context)

    @Singleton
    fun provideRateReviewPrompt(preferences: AppPreferences): RateReviewPrompt = RateReviewPrompt(preferences)

    @Singleton
    fun provideSubscriptionManager(preferences: AppPreferences, analytics: AnalyticsTracker): SubscriptionManager {
        // Uses the module's own Application rather than an injected one; it is the same object
        // that provideApplication returns.
        return SubscriptionManager(app, preferences, analytics)
    }

    /**
     * PurchaseManager gets the singleton ToolManager, and both the GandalfManager and the
     * GandalfAnalytics built over that same manager.
     */
    @Singleton
    fun providePurchaseManager(
        toolsHelper: ToolManager, analytics: AnalyticsTracker, gandalf: GandalfManager,
        gandalfAnalytics: GandalfAnalytics, rxPreferences: AppPreferences
    ): PurchaseManager = PurchaseManager(toolsHelper, analytics, gandalf, gandalfAnalytics, rxPreferences)

    @Singleton
    fun provideToolsHelper(
        rxPreferences: AppPreferences, featureConfig: ConfigHolder,
        analytics: AnalyticsTracker, vibrationManager: VibrationManager
    ): ToolManager = ToolManager(rxPreferences, featureConfig, analytics, vibrationManager)

    @Singleton
    fun providePreferencesStore(context: Context): PreferencesStore {
        // Tweak flags such as isLegacyFlag, which provideRetrofit reads, are kept in the uc_tweak
        // file.
        return PreferencesStore(context.getSharedPreferences("uc_tweak", Context.MODE_PRIVATE))
    }

    /**
     * The preference file names are the stored ones: renaming one leaves the saved values unread.
     */
    @Singleton
    fun provideUserPreferences(context: Context, tweaks: PreferencesStore): AppPreferences {
        // AppPreferences reads uc_app and also holds the PreferencesStore, so building it first
        // builds the tweak store.
        return AppPreferences(context.getSharedPreferences("uc_app", Context.MODE_PRIVATE), tweaks)
    }

    @Singleton
    fun provideGdprManager(context: Context): GdprManager = GdprManager(context)

    @Singleton
    fun provideForegroundTracker(): ForegroundTracker = ForegroundTracker()

    @Singleton
    fun provideSplashStateStore(): SplashStateStore = SplashStateStore()

    @Singleton
    fun provideSeasonGamesInitializer(
        application: Application, featureConfig: ConfigHolder,
        pictureRepository: PictureRepository, rxPreferences: AppPreferences
    ): SeasonGamesInitializer = SeasonGamesInitializer(application, featureConfig, pictureRepository, rxPreferences)

    /**
     * Not scoped: each call gets a new default Realm.
     */
    fun provideRealm(): Realm = RealmManager.realm

    /**
     * Unscoped: every injection gets a new Gson.
     */
    fun provideGson(): Gson = Gson()

    @Singleton
    fun provideOkHttpClient(rxPreferences: AppPreferences): OkHttpClient {
        // The interceptor reads the etag header of every response through this client. Example:
        // with etagApi "A", etagApiCompleted 1 and no failed remote bitmaps, a response with etag
        // A is closed and turned into NotModifiedException; a response with etag B stores B,
        // resets the counter to 0 and is returned, and a second B response is returned too until
        // something raises the counter above 0. A response without an etag passes untouched.
        return OkHttpClient.Builder()
            .addInterceptor { chain ->
                val response = chain.proceed(chain.request())
                // The catalogue is skipped while its etag is the one already synced in full.
                response.header("etag", null)?.let { etag ->
                    if (rxPreferences.etagApi.get() == etag &&
                        rxPreferences.etagApiCompleted.get() > 0 &&
                        !rxPreferences.hasFailedRemoteBitmaps.get()
                    ) {
                        // Closing releases the connection before the throw abandons the response.
                        response.close()
                        throw AssetRepository.NotModifiedException()
                    }
                    // The counter reset marks the new etag as not yet fully synced, so the check
                    // above lets it through.
                    rxPreferences.etagApi.set(etag)
                    rxPreferences.etagApiCompleted.set(0)
                }
                response
            }
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    /**
     * The host is chosen once, when the singleton is made.
     */
    @Singleton
    fun provideRetrofit(client: OkHttpClient, tweaks: PreferencesStore): Retrofit {
        // A true isLegacyFlag selects the staging host instead of the production one for all
        // Retrofit services.
        val baseUrl = if (tweaks.isLegacyFlag) "https://staging.backend.example/" else "https://backend.example/"
        // GsonConverterFactory.create() makes its own Gson, not the one provideGson returns; the
        // RxJava 2 adapter lets service methods return Rx types.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    @Singleton
    fun provideAssetRepository(retrofit: Retrofit, client: OkHttpClient, tweaks: PreferencesStore): AssetRepository {
        // The repository gets the same client as Retrofit, so any request it makes with it passes
        // through the etag interceptor.
        return AssetRepository(retrofit, client)
    }

    @Singleton
    fun provideArtworkSyncManager(context: Context, rxPreferences: AppPreferences, api: AssetRepository): ArtworkSyncManager {
        return ArtworkSyncManager(context, rxPreferences, api)
    }

    @Singleton
    fun provideAssetPresetSync(context: Context, rxPreferences: AppPreferences): AssetPresetSync {
        return AssetPresetSync(context, rxPreferences)
    }

    @Singleton
    fun provideCategoryPresetSync(context: Context, rxPreferences: AppPreferences): CategoryPresetSync {
        return CategoryPresetSync(context, rxPreferences)
    }

    /**
     * One manager holds the three synchronizers, so they share one schedule.
     */
    @Singleton
    fun provideSynchronizationManager(
        presetSync: AssetPresetSync, artworkSync: ArtworkSyncManager, categorySync: CategoryPresetSync
    ): SynchronizationManager = SynchronizationManager(presetSync, artworkSync, categorySync)
}
