/*
 * Assembles the application-wide object graph from two modules. A caller gets a builder, supplies
 * both an AppModule and an AppModule2, and calls build. The resulting component wires one provider
 * per binding in initialize, passing earlier providers into the factories of later ones. Nothing
 * is constructed at that point: the first get on a provider builds it together with whatever it
 * depends on. The public getters and injectApp all read the same provider fields, so an instance
 * handed to App through injectApp is the same one a later getter returns.
 */
package app.di;

import android.app.Application;
import android.content.Context;

import com.obnenor.advertizer.Advertizer;
import com.obnenor.unicorn.App;
import com.obnenor.unicorn.AppDependencyInjector;
import com.obnenor.unicorn.utils.AdCounters;
import com.obnenor.unicorn.utils.ConfigHolder;
import com.obnenor.unicorn.utils.FeatureConfigFactory;
import com.obnenor.unicorn.utils.ForegroundTracker;
import com.obnenor.unicorn.utils.NotificationHelper;
import com.obnenor.unicorn.utils.PreferencesStore;
import com.obnenor.unicorn.utils.RateReviewPrompt;
import com.obnenor.unicorn.utils.SubscriptionManager;
import com.obnenor.unicorn.utils.AppPreferences;
import com.obnenor.unicorn.splash.SplashStateStore;
import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.google.gson.Gson;

import app.artwork.sync.ArtworkSyncManager;
import app.artwork.sync.AssetPresetSync;
import app.artwork.sync.CategoryPresetSync;
import app.artwork.sync.SynchronizationManager;
import analytics.AnalyticsTracker;
import analytics.AnalyticsTrackerFactory;
import app.di2.AnalyticsFactory;
import app.di2.ApiServiceFactory;
import modules.ApplicationFactory;
import modules.AdvertizerFactory;
import app.di2.AppModule;
import app.di2.AppModule2;
import app.di2.BillingFactory;
import app.di2.CacheFactory;
import app.di2.ContextFactory;
import app.di2.DatabaseFactory;
import modules.GandalfAnalyticsFactory;
import modules.GandalfManagerFactory;
import app.di2.GsonFactory;
import app.di2.HttpClientFactory;
import app.di2.ImageLoaderFactory;
import app.di2.LoggerFactory;
import modules.PictureRepositoryFactory;
import app.di2.PreferencesFactory;
import app.di2.PresenterFactory;
import app.di2.PrefsFactory;
import modules.PurchaseManagerFactory;
import modules.RateReviewPromptFactory;
import app.di2.RealmFactory;
import app.di2.RepositoryFactory;
import app.di2.RetrofitFactory;
import app.di2.SettingsFactory;
import app.di2.SplashFactory;
import app.di2.StorageProviderFactory;
import app.di2.StoreFactory;
import modules.SubscriptionManagerFactory;
import modules.CountersFactory;
import app.games.SeasonGamesInitializer;
import app.gandalf.core.GandalfManager;
import app.gdpr.GdprManager;
import app.monetization.GandalfAnalytics;
import app.monetization.PurchaseManager;
import app.notifications.NotificationScheduler;
import app.notifications.OneSignalInitializer;
import notifications.OneSignalInitializerFactory;
import app.picture.PictureRepository;
import app.premium.PremiumPictureManager;
import premium.PremiumPictureManagerFactory;
import com.obnenor.unicorn.boosters.ToolManager;
import v1.AssetRepository;
import com.obnenor.unicorn.vibration.VibrationManager;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import io.realm.Realm;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Builds the application-level AppComponent. Most bindings are wrapped in DoubleCheck, so each is
 * created on first use and then reused for the life of the component. getRealm, getGson and the
 * VibrationManager binding are the exceptions.
 */
public final class AppComponentFactory {
    /**
     * Returns a new, empty builder on every call; builders share no state with each other.
     */
    public static AppComponentBuilder builder() {
        return new AppComponentBuilder();
    }

    /**
     * Collects the two modules the component needs. Both setters return the builder, so calls can
     * be chained in either order, and build refuses to proceed until each module has been set.
     */
    public static final class AppComponentBuilder {
        private AppModule2 dataModule;

        private AppModule appModule;

        private AppComponentBuilder() {
        }

        /**
         * Rejects null at once through checkNotNull, which throws NullPointerException; a second
         * call simply replaces the module stored by the first.
         */
        public AppComponentBuilder appModule(AppModule appModule) {
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

        /**
         * The AppModule2 stored here is passed to most factories in initialize and is kept by the
         * component for getRealm and getGson.
         */
        public AppComponentBuilder dataModule(AppModule2 dataModule) {
            this.dataModule = Preconditions.checkNotNull(dataModule);
            return this;
        }

        /**
         * checkBuilderRequirement throws IllegalStateException for a module that was never set,
         * checking the data module before the app module, so with both missing the error names
         * AppModule2. Each call creates a separate component with its own cached instances:
         * building twice from the same builder yields two of every singleton.
         */
        public AppComponent build() {
            Preconditions.checkBuilderRequirement(dataModule, AppModule2.class);
            Preconditions.checkBuilderRequirement(appModule, AppModule.class);
            return new AppComponentImpl(dataModule, appModule);
        }
    }

    /**
     * Holds one Provider per binding, assigned once in initialize and read by the getters and by
     * injectApp.
     */
    private static final class AppComponentImpl implements AppComponent {
        private final AppComponentImpl appComponent = this;

        private Provider<Application> applicationProvider;

        private Provider<AppPreferences> userPreferencesProvider;

        private Provider<Advertizer> advertizerProvider;

        private Provider<NotificationHelper> notificationHelperProvider;

        private Provider<AdCounters> adCountersProvider;

        private Provider<GandalfManager> gandalfManagerProvider;

        /**
         * Exposed through getFeatureConfig. It is built from gandalfManagerProvider alone and in
         * turn feeds the analytics tracker, tools helper, premium picture manager and season games
         * initializer.
         */
        private Provider<ConfigHolder> featureConfigProvider;

        private Provider<AnalyticsTracker> analyticsTrackerProvider;

        private Provider<SeasonGamesInitializer> seasonGamesInitializerProvider;

        private Provider<SubscriptionManager> subscriptionManagerProvider;

        private Provider<RateReviewPrompt> rateReviewPromptProvider;

        private Provider<GandalfAnalytics> gandalfAnalyticsProvider;

        private Provider<PurchaseManager> purchaseManagerProvider;

        private Provider<PictureRepository> pictureRepositoryProvider;

        private Provider<PremiumPictureManager> premiumPictureManagerProvider;

        private Provider<ForegroundTracker> foregroundTrackerProvider;

        private Provider<SplashStateStore> splashStateStoreProvider;

        private Provider<Context> contextProvider;

        private Provider<NotificationScheduler> notificationSchedulerProvider;

        private Provider<OneSignalInitializer> oneSignalInitializerProvider;

        /**
         * Read by the notification helper, the OneSignal initializer, injectApp and
         * getGdprManager, all of which see one cached instance.
         */
        private Provider<GdprManager> gdprManagerProvider;

        private Provider<AssetPresetSync> assetPresetSyncProvider;

        private Provider<AssetRepository> assetRepositoryProvider;

        private Provider<OkHttpClient> okHttpClientProvider;

        private Provider<Retrofit> retrofitProvider;

        private Provider<PreferencesStore> preferencesStoreProvider;

        private Provider<ArtworkSyncManager> artworkSyncManagerProvider;

        private Provider<CategoryPresetSync> categoryPresetSyncProvider;

        private Provider<SynchronizationManager> synchronizationManagerProvider;

        /**
         * Assigned without DoubleCheck; within this component only toolsHelperProvider receives
         * it.
         */
        private Provider<VibrationManager> vibrationManagerProvider;

        private Provider<ToolManager> toolsHelperProvider;

        /**
         * Kept after initialize because getRealm and getGson call their factories with it on every
         * request.
         */
        private final AppModule2 appModule2;

        private final AppModule appModule;

        private AppComponentImpl(AppModule2 appModule2, AppModule appModuleParam) {
            this.appModule2 = appModule2;
            this.appModule = appModuleParam;
            initialize(appModule2, appModuleParam);
        }

        /**
         * The order of assignments is a requirement. Each factory receives the provider field
         * values as they stand at that moment, so a provider must be assigned above any line that
         * passes it on. For example, contextProvider is set before preferencesStoreProvider, which
         * is set before userPreferencesProvider, which many later factories take. Swapping two of
         * these lines would hand a factory a null provider.
         */
        private void initialize(final AppModule2 appModule2, final AppModule appModuleParam) {
            // The Application comes from the AppModule2 argument, while the Context set next comes
            // from the AppModule argument. getContext therefore returns the AppModule's object.
            this.applicationProvider =
                    DoubleCheck.provider(ApplicationFactory.create(appModule2));
            this.contextProvider = DoubleCheck.provider(ContextFactory.create(appModuleParam));
            // The preferences store is the first consumer of context. Besides
            // userPreferencesProvider, it is also passed to the Retrofit and asset repository
            // factories further down.
            this.preferencesStoreProvider =
                    DoubleCheck.provider(LoggerFactory.create(appModule2, contextProvider));
            this.userPreferencesProvider =
                    DoubleCheck.provider(SettingsFactory.create(appModule2, contextProvider, preferencesStoreProvider));
            this.advertizerProvider =
                    DoubleCheck.provider(AdvertizerFactory.create(appModule2, applicationProvider, userPreferencesProvider));
            // Set this early because the notification helper two statements down and the OneSignal
            // initializer later both take it.
            this.gdprManagerProvider =
                    DoubleCheck.provider(ImageLoaderFactory.create(appModule2, contextProvider));
            this.notificationHelperProvider =
                    DoubleCheck.provider(AnalyticsFactory.create(appModuleParam, contextProvider, userPreferencesProvider, gdprManagerProvider));
            this.gandalfManagerProvider =
                    DoubleCheck.provider(GandalfManagerFactory.create(appModule2, applicationProvider, userPreferencesProvider));
            this.adCountersProvider = DoubleCheck.provider(CountersFactory.create(appModule2, contextProvider));
            // Depends only on the Gandalf manager, so gandalfManagerProvider must already be
            // assigned.
            this.featureConfigProvider = DoubleCheck.provider(FeatureConfigFactory.create(gandalfManagerProvider));
            // Combines four providers. Because each of them is cached, the tracker shares its
            // Gandalf manager, counters and feature config with every other consumer in the graph.
            this.analyticsTrackerProvider =
                    DoubleCheck.provider(AnalyticsTrackerFactory.create(contextProvider, gandalfManagerProvider, adCountersProvider, featureConfigProvider));
            this.pictureRepositoryProvider =
                    DoubleCheck.provider(PictureRepositoryFactory.create(appModule2, contextProvider));
            // Assigned before toolsHelperProvider, its only consumer in initialize.
            this.vibrationManagerProvider = DatabaseFactory.create(appModuleParam, contextProvider);
            // Notification scheduling receives the cached picture repository, so it and
            // getPictureRepository work with one instance.
            this.notificationSchedulerProvider =
                    DoubleCheck.provider(RepositoryFactory.create(appModuleParam, contextProvider, pictureRepositoryProvider));
            this.toolsHelperProvider =
                    DoubleCheck.provider(StoreFactory.create(appModule2, userPreferencesProvider, featureConfigProvider, analyticsTrackerProvider, vibrationManagerProvider));
            this.premiumPictureManagerProvider =
                    DoubleCheck.provider(PremiumPictureManagerFactory.create(featureConfigProvider, userPreferencesProvider, pictureRepositoryProvider));
            this.seasonGamesInitializerProvider =
                    DoubleCheck.provider(BillingFactory.create(appModule2, applicationProvider, featureConfigProvider, pictureRepositoryProvider, userPreferencesProvider));
            this.rateReviewPromptProvider =
                    DoubleCheck.provider(RateReviewPromptFactory.create(appModule2, userPreferencesProvider));
            this.subscriptionManagerProvider =
                    DoubleCheck.provider(SubscriptionManagerFactory.create(appModule2, userPreferencesProvider, analyticsTrackerProvider));
            this.gandalfAnalyticsProvider =
                    DoubleCheck.provider(GandalfAnalyticsFactory.create(appModule2, gandalfManagerProvider));
            // Takes six providers, including toolsHelperProvider and gandalfAnalyticsProvider,
            // which is why it sits after both of them.
            this.purchaseManagerProvider =
                    DoubleCheck.provider(PurchaseManagerFactory.create(appModule2, toolsHelperProvider, analyticsTrackerProvider, gandalfManagerProvider, gandalfAnalyticsProvider, userPreferencesProvider));
            this.foregroundTrackerProvider =
                    DoubleCheck.provider(PrefsFactory.create(appModule2));
            this.splashStateStoreProvider =
                    DoubleCheck.provider(SplashFactory.create(appModule2));
            this.oneSignalInitializerProvider =
                    DoubleCheck.provider(OneSignalInitializerFactory.create(contextProvider, gdprManagerProvider, userPreferencesProvider));
            this.assetPresetSyncProvider =
                    DoubleCheck.provider(CacheFactory.create(appModule2, contextProvider, userPreferencesProvider));
            // The network chain runs from the HTTP client to Retrofit to the asset repository. The
            // asset repository factory and the Retrofit factory both receive this one cached
            // client provider.
            this.okHttpClientProvider =
                    DoubleCheck.provider(HttpClientFactory.create(appModule2, userPreferencesProvider));
            this.retrofitProvider =
                    DoubleCheck.provider(RetrofitFactory.create(appModule2, okHttpClientProvider, preferencesStoreProvider));
            this.assetRepositoryProvider =
                    DoubleCheck.provider(ApiServiceFactory.create(appModule2, retrofitProvider, okHttpClientProvider, preferencesStoreProvider));
            // Artwork sync depends on the asset repository, so the whole network chain above is
            // built the first time artwork sync is requested.
            this.artworkSyncManagerProvider =
                    DoubleCheck.provider(PreferencesFactory.create(appModule2, contextProvider, userPreferencesProvider, assetRepositoryProvider));
            this.categoryPresetSyncProvider =
                    DoubleCheck.provider(StorageProviderFactory.create(appModule2, contextProvider, userPreferencesProvider));
            // Assigned last because it combines the three sync providers above it. Its only reader
            // in this component is injectApp.
            this.synchronizationManagerProvider =
                    DoubleCheck.provider(PresenterFactory.create(appModule2, assetPresetSyncProvider, artworkSyncManagerProvider, categoryPresetSyncProvider));
        }

        /**
         * Each provider-backed getter returns the cached instance, building it and its
         * dependencies on the first call. Later calls, from here or from injectApp, get the same
         * object.
         */
        @Override
        public ConfigHolder getFeatureConfig() {
            return featureConfigProvider.get();
        }

        @Override
        public NotificationHelper getNotificationHelper() {
            return notificationHelperProvider.get();
        }

        @Override
        public PurchaseManager getPurchaseManager() {
            return purchaseManagerProvider.get();
        }

        @Override
        public PremiumPictureManager getPremiumPictureManager() {
            return premiumPictureManagerProvider.get();
        }

        @Override
        public AppPreferences getUserPreferences() {
            return userPreferencesProvider.get();
        }

        @Override
        public SubscriptionManager getSubscriptionManager() {
            return subscriptionManagerProvider.get();
        }

        @Override
        public AnalyticsTracker getAnalyticsTracker() {
            return analyticsTrackerProvider.get();
        }

        @Override
        public PictureRepository getPictureRepository() {
            return pictureRepositoryProvider.get();
        }

        @Override
        public ToolManager getToolsHelper() {
            return toolsHelperProvider.get();
        }

        @Override
        public GandalfAnalytics getGandalfAnalytics() {
            return gandalfAnalyticsProvider.get();
        }

        @Override
        public Advertizer getAdvertizer() {
            return advertizerProvider.get();
        }

        /**
         * Bypasses caching: every call reaches RealmFactory again with the stored AppModule2, so
         * callers should not assume two calls return the same object.
         */
        @Override
        public Realm getRealm() {
            return RealmFactory.provideRealm(appModule2);
        }

        @Override
        public Gson getGson() {
            // Same pattern as getRealm: there is no provider field, and the factory is called on
            // each request.
            return GsonFactory.provideGson(appModule2);
        }

        /**
         * Returns the ForegroundTracker built from PrefsFactory; the UI component injects it into
         * MainActivity as its activity tracker.
         */
        @Override
        public ForegroundTracker getAppStateTracker() {
            return foregroundTrackerProvider.get();
        }

        /**
         * Delegates to injectApp2 and discards its return value.
         */
        @Override
        public void injectApp(App app) {
            injectApp2(app);
        }

        /**
         * Fills twelve fields of the App instance through AppDependencyInjector setters. Each get
         * here triggers construction on first use, so this call eagerly builds these bindings and
         * everything they depend on. For example, the first userPreferencesProvider.get builds the
         * context, then the preferences store, then the preferences. Returns the same instance it
         * received.
         */
        @CanIgnoreReturnValue
        private App injectApp2(App instance) {
            AppDependencyInjector.setRxPreferences(instance, userPreferencesProvider.get());
            AppDependencyInjector.setAnalyticsCombiner(instance, analyticsTrackerProvider.get());
            AppDependencyInjector.setGdpr(instance, gdprManagerProvider.get());
            AppDependencyInjector.setRemoteConfigWrapper(instance, featureConfigProvider.get());
            AppDependencyInjector.setGandalf(instance, gandalfManagerProvider.get());
            AppDependencyInjector.setGandalfAnalytics(instance, gandalfAnalyticsProvider.get());
            AppDependencyInjector.setPurchaseController(instance, subscriptionManagerProvider.get());
            AppDependencyInjector.setInAppManager(instance, purchaseManagerProvider.get());
            AppDependencyInjector.setAppDataModel(instance, pictureRepositoryProvider.get());
            AppDependencyInjector.setSplashStatus(instance, splashStateStoreProvider.get());
            AppDependencyInjector.setSeasonGameHelper(instance, seasonGamesInitializerProvider.get());
            // synchronizationManagerProvider has no getter on this component, so App receives it
            // only through this setter.
            AppDependencyInjector.setSynchronizationManager(instance, synchronizationManagerProvider.get());
            return instance;
        }

        @Override
        public OneSignalInitializer getOneSignalInitializer() {
            return oneSignalInitializerProvider.get();
        }

        @Override
        public NotificationScheduler getNotificationScheduler() {
            return notificationSchedulerProvider.get();
        }

        /**
         * Returns the Context from the AppModule, the same cached object passed to every factory
         * that takes contextProvider.
         */
        @Override
        public Context getContext() {
            return contextProvider.get();
        }

        @Override
        public SeasonGamesInitializer getSeasonGamesInitializer() {
            return seasonGamesInitializerProvider.get();
        }

        @Override
        public GandalfManager getGandalfManager() {
            return gandalfManagerProvider.get();
        }

        @Override
        public RateReviewPrompt getRateReviewPrompt() {
            return rateReviewPromptProvider.get();
        }

        @Override
        public SplashStateStore getSplashStateStore() {
            return splashStateStoreProvider.get();
        }

        @Override
        public GdprManager getGdprManager() {
            return gdprManagerProvider.get();
        }
    }
}
