/*
 * Assembles the application's object graph from an AppModule and a ServicesModule and hands out
 * its shared services. The nested Builder checks that both modules are present. The private
 * constructor stores them, and initialize wires one Provider per service, passing each factory the
 * providers of its dependencies. Most providers are wrapped by DoubleCheck, so the first get
 * builds the object and its dependency chain, and later calls return the cached instance. The
 * accessor methods and inject only read from these providers, so they work once build has
 * returned.
 */
package com.obnenor.unicorn.di.component;

import android.app.Application;
import android.content.Context;

import com.obnenor.advertizer.Advertizer;
import com.obnenor.core.consent.ConsentManager;
import com.obnenor.gandalf.GandalfSdk;
import com.obnenor.unicorn.App;
import com.obnenor.unicorn.AppInjector;
import com.obnenor.unicorn.analytics.AnalyticsTracker;
import com.obnenor.unicorn.analytics.SettingsFactory;
import com.obnenor.unicorn.campaigns.CampaignsRepository;
import com.obnenor.unicorn.campaigns.PurchaseManager;
import com.obnenor.unicorn.data.local.AppDatabase;
import com.obnenor.unicorn.di.module.AdsModule;
import com.obnenor.unicorn.di.module.AdvertizerFactory;
import com.obnenor.unicorn.di.module.ApiModule;
import com.obnenor.unicorn.di.module.ApiServiceModule;
import com.obnenor.unicorn.di.module.AppModule;
import com.obnenor.unicorn.di.module.ApplicationFactory;
import com.obnenor.unicorn.di.module.CampaignsInteractorFactory2;
import com.obnenor.unicorn.di.module.CampaignsRepositoryFactory;
import com.obnenor.unicorn.di.module.CompositionModule;
import com.obnenor.unicorn.di.module.ConfigFactory;
import com.obnenor.unicorn.di.module.ContextFactory;
import com.obnenor.unicorn.di.module.ContextHelperFactory;
import com.obnenor.unicorn.di.module.CoreModule;
import com.obnenor.unicorn.di.module.DatabaseFactory;
import com.obnenor.unicorn.di.module.GandalfFactory;
import com.obnenor.unicorn.di.module.GsonFactory;
import com.obnenor.unicorn.di.module.LocalStorageFactory;
import com.obnenor.unicorn.di.module.LocaleModule;
import com.obnenor.unicorn.di.module.LoggerModule;
import com.obnenor.unicorn.di.module.NetworkModule;
import com.obnenor.unicorn.di.module.PrefsFactory;
import com.obnenor.unicorn.di.module.RealmModule;
import com.obnenor.unicorn.di.module.RetrofitModule;
import com.obnenor.unicorn.di.module.ScreenFactory;
import com.obnenor.unicorn.di.module.ServiceFactory;
import com.obnenor.unicorn.di.module.ServicesModule;
import com.obnenor.unicorn.di.module.SessionFactory;
import com.obnenor.unicorn.di.module.SessionModule;
import com.obnenor.unicorn.di.module.SplashModule;
import com.obnenor.unicorn.di.module.StorageModule;
import com.obnenor.unicorn.di.module.TweakModule;
import com.obnenor.unicorn.di.module.UtilsModule;
import com.obnenor.unicorn.experiments.ExperimentManager;
import v1.AssetRepository;
import com.obnenor.unicorn.notification.NotificationScheduler;
import com.obnenor.unicorn.notification.OneSignalInitializer;
import com.obnenor.unicorn.notification.OneSignalInitializerFactory;
import com.obnenor.unicorn.presetsync.PictureSync;
import com.obnenor.unicorn.presetsync.PresetSync;
import com.obnenor.unicorn.presetsync.PresetSynchronizer;
import com.obnenor.unicorn.presetsync.SynchronizationTimer;
import com.obnenor.unicorn.session.SessionManager;
import com.obnenor.unicorn.splash.SplashStateHolder;
import com.obnenor.unicorn.support.PremiumPictureManager;
import com.obnenor.unicorn.support.PremiumPictureManagerFactory;
import com.obnenor.unicorn.tweak.TweakDebugHelper;
import com.obnenor.unicorn.utils.ActivityVisibilityTracker;
import com.obnenor.unicorn.utils.AppPreferences;
import com.obnenor.unicorn.utils.CounterPreferences;
import com.obnenor.unicorn.utils.NotificationHelper;
import com.obnenor.unicorn.utils.RateReviewManager;
import com.obnenor.unicorn.utils.RemoteConfig;
import com.obnenor.unicorn.utils.RemoteConfigFactory;
import com.obnenor.unicorn.utils.RxFeatureFlags;
import com.obnenor.unicorn.utils.SubscriptionManager;
import com.obnenor.unicorn.vibration.VibrationManager;
import com.google.gson.Gson;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class AppComponentImpl implements AppComponent {
  private Provider<SplashStateHolder> injectApp;

  /**
   * Read only by the oneSignalInitializer accessor; its factory takes context, eventBus and
   * logger.
   */
  private Provider<OneSignalInitializer> userManager;

  private Provider<PresetSynchronizer> adsManager;

  private Provider<OkHttpClient> httpClient;

  private Provider<Retrofit> retrofit;

  private Provider<AssetRepository> apiClient;

  private Provider<PictureSync> billing;

  private Provider<PresetSync> analytics;

  private Provider<SynchronizationTimer> tracker2;

  private Provider<Application> application;

  private Provider<Context> context;

  private Provider<RxFeatureFlags> database;

  private Provider<AppPreferences> logger;

  private Provider<Advertizer> advertizer;

  private Provider<ConsentManager> eventBus;

  private Provider<NotificationHelper> network;

  private Provider<GandalfSdk> featureFlags;

  private Provider<CounterPreferences> configProvider;

  private Provider<RemoteConfig> config;

  private Provider<AnalyticsTracker> analyticsDelegate;

  private Provider<AppDatabase> databaseProvider;

  private Provider<NotificationScheduler> connectionManager;

  private Provider<VibrationManager> localeManager;

  private Provider<ExperimentManager> experimentManager;

  private Provider<PremiumPictureManager> supportChat;

  private Provider<SessionManager> sessionManager;

  private Provider<SubscriptionManager> wallet;

  private Provider<RateReviewManager> dispatcher;

  private Provider<CampaignsRepository> campaignRepo;

  private Provider<PurchaseManager> interactor;

  private Provider<TweakDebugHelper> tweakManager;

  private Provider<ActivityVisibilityTracker> sessionTracker;

  private final AppComponentImpl self = this;

  /**
   * Kept after construction because realm() and gson() call module methods directly on each
   * request instead of going through a provider.
   */
  private final AppModule rootModule;

  private final ServicesModule servicesModule;

  /**
   * Fills the App instance through the AppInjector static setters, one get per dependency. Any get
   * may first build that object's whole chain: tracker2.get() builds adsManager, then billing
   * (which needs apiClient, retrofit and httpClient), then analytics, before CompositionModule
   * combines them. Returns the same instance it was given.
   */
  private App injectApp2(App instance) {
    AppInjector.injectAppPreferences(instance, logger.get());
    AppInjector.injectAnalyticsTracker(instance, analyticsDelegate.get());
    AppInjector.injectConsentManager(instance, eventBus.get());
    AppInjector.injectRemoteConfig(instance, config.get());
    AppInjector.injectGandalf(instance, featureFlags.get());
    AppInjector.injectCampaignsRepository(instance, campaignRepo.get());
    AppInjector.injectRateReviewManager(instance, dispatcher.get());
    AppInjector.injectPurchaseManager(instance, interactor.get());
    AppInjector.injectAppDatabase(instance, databaseProvider.get());
    AppInjector.injectSplashStateHolder(instance, injectApp.get());
    AppInjector.injectSessionManager(instance, sessionManager.get());
    AppInjector.injectSynchronizationTimer(instance, tracker2.get());
    return instance;
  }

  /**
   * The Builder constructor is private, so this method followed by build is the only way to obtain
   * a component.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here. Each factory receives the current value of the provider fields it depends
   * on, so a field must be assigned before any line that passes it. Passing one that is still
   * unassigned would give the factory null. For example, logger needs context and database, which
   * are set on the lines above it.
   */
  private void initialize(final AppModule rootModuleParam, final ServicesModule servicesModuleParam) {
    this.application = DoubleCheck.provider(ApplicationFactory.create(rootModuleParam));
    this.context = DoubleCheck.provider(ContextFactory.create(servicesModuleParam));
    this.database = DoubleCheck.provider(LocalStorageFactory.create(rootModuleParam, context));
    this.logger = DoubleCheck.provider(UtilsModule.create(rootModuleParam, context, database));
    this.advertizer = DoubleCheck.provider(AdvertizerFactory.create(rootModuleParam, application, logger));
    this.eventBus = DoubleCheck.provider(StorageModule.create(rootModuleParam, context));
    this.network = DoubleCheck.provider(LoggerModule.create(servicesModuleParam, context, logger, eventBus));
    this.featureFlags = DoubleCheck.provider(GandalfFactory.create(rootModuleParam, application, logger));
    this.configProvider = DoubleCheck.provider(ContextHelperFactory.create(rootModuleParam, context));
    // config depends only on featureFlags, which in turn needs application and logger, so the
    // first config.get() may also create the GandalfSdk.
    this.config = DoubleCheck.provider(RemoteConfigFactory.create(featureFlags));
    this.analyticsDelegate = DoubleCheck.provider(SettingsFactory.create(context, featureFlags, configProvider, config));
    this.databaseProvider = DoubleCheck.provider(DatabaseFactory.create(rootModuleParam, context));
    // connectionManager takes databaseProvider, so the AppDatabase must be wired on the line
    // above.
    this.connectionManager = DoubleCheck.provider(CoreModule.create(servicesModuleParam, context, databaseProvider));
    // Unscoped: every request creates a new instance.
    this.localeManager = LocaleModule.create(servicesModuleParam, context);
    // localeManager is passed as the unscoped provider, so any get on it yields a fresh
    // VibrationManager while the ExperimentManager built from it stays cached.
    this.experimentManager = DoubleCheck.provider(ServiceFactory.create(rootModuleParam, logger, config, analyticsDelegate, localeManager));
    this.supportChat = DoubleCheck.provider(PremiumPictureManagerFactory.create(config, logger, databaseProvider));
    this.sessionManager = DoubleCheck.provider(SessionModule.create(rootModuleParam, application, config, databaseProvider, logger));
    this.wallet = DoubleCheck.provider(PrefsFactory.create(rootModuleParam, logger));
    this.dispatcher = DoubleCheck.provider(SessionFactory.create(rootModuleParam, logger, analyticsDelegate));
    this.campaignRepo = DoubleCheck.provider(CampaignsRepositoryFactory.create(rootModuleParam, featureFlags));
    // This provider has the widest set of inputs. Its first get builds or reuses
    // experimentManager, analyticsDelegate, featureFlags, campaignRepo and logger, in whatever
    // order the factory requests them.
    this.interactor = DoubleCheck.provider(CampaignsInteractorFactory2.create(rootModuleParam, experimentManager, analyticsDelegate, featureFlags, campaignRepo, logger));
    this.tweakManager = DoubleCheck.provider(TweakModule.create(rootModuleParam));
    this.sessionTracker = DoubleCheck.provider(ConfigFactory.create(rootModuleParam));
    this.injectApp = DoubleCheck.provider(SplashModule.create(rootModuleParam));
    this.userManager = DoubleCheck.provider(OneSignalInitializerFactory.create(context, eventBus, logger));
    this.adsManager = DoubleCheck.provider(AdsModule.create(rootModuleParam, context, logger));
    this.httpClient = DoubleCheck.provider(NetworkModule.create(rootModuleParam, logger));
    // retrofit and apiClient both take database, the RxFeatureFlags provider, alongside the
    // network providers. apiClient also receives httpClient directly besides through retrofit.
    this.retrofit = DoubleCheck.provider(RetrofitModule.create(rootModuleParam, httpClient, database));
    this.apiClient = DoubleCheck.provider(ApiServiceModule.create(rootModuleParam, retrofit, httpClient, database));
    this.billing = DoubleCheck.provider(ApiModule.create(rootModuleParam, context, logger, apiClient));
    this.analytics = DoubleCheck.provider(ScreenFactory.create(rootModuleParam, context, logger));
    // In this class, adsManager, billing, analytics, httpClient, retrofit and apiClient have no
    // accessors of their own. They are created only when tracker2 is first requested, which
    // happens in injectApp2.
    this.tracker2 = DoubleCheck.provider(CompositionModule.create(rootModuleParam, adsManager, billing, analytics));
  }

  /**
   * Each accessor delegates to one provider, so repeated calls return the same object because of
   * DoubleCheck. realm and gson are the exceptions.
   */
  @Override
  public RemoteConfig remoteConfig() {
    return config.get();
  }

  @Override
  public NotificationHelper notificationHelper() {
    return network.get();
  }

  @Override
  public PurchaseManager purchaseManager() {
    return interactor.get();
  }

  @Override
  public PremiumPictureManager premiumPictureManager() {
    return supportChat.get();
  }

  @Override
  public AppPreferences appPreferences() {
    return logger.get();
  }

  @Override
  public RateReviewManager rateReviewManager() {
    return dispatcher.get();
  }

  @Override
  public AnalyticsTracker analyticsTracker() {
    return analyticsDelegate.get();
  }

  @Override
  public AppDatabase appDatabase() {
    return databaseProvider.get();
  }

  @Override
  public ExperimentManager experimentManager() {
    return experimentManager.get();
  }

  @Override
  public CampaignsRepository campaignsRepository() {
    return campaignRepo.get();
  }

  @Override
  public Advertizer advertizer() {
    return advertizer.get();
  }

  /**
   * Not cached here: each call invokes RealmModule.provideRealm with the stored AppModule, so
   * whether the same object comes back depends on that method, not on this class.
   */
  @Override
  public io.realm.z realm() {
    return RealmModule.provideRealm(rootModule);
  }

  @Override
  public Gson gson() {
    // Like realm, this goes straight to the module on every call, with no DoubleCheck wrapper in
    // between.
    return GsonFactory.provideGson(rootModule);
  }

  @Override
  public ActivityVisibilityTracker activityVisibilityTracker() {
    return sessionTracker.get();
  }

  /**
   * The return value of injectApp2 is dropped because the passed App is filled in place.
   */
  @Override
  public void inject(App app) {
    injectApp2(app);
  }

  @Override
  public OneSignalInitializer oneSignalInitializer() {
    return userManager.get();
  }

  @Override
  public NotificationScheduler notificationScheduler() {
    return connectionManager.get();
  }

  /**
   * This Context comes from ServicesModule through ContextFactory, while the Application provider
   * is built from AppModule.
   */
  @Override
  public Context context() {
    return context.get();
  }

  @Override
  public SessionManager sessionManager() {
    return sessionManager.get();
  }

  @Override
  public GandalfSdk gandalf() {
    return featureFlags.get();
  }

  @Override
  public SubscriptionManager subscriptionManager() {
    return wallet.get();
  }

  @Override
  public SplashStateHolder splashStateHolder() {
    return injectApp.get();
  }

  @Override
  public ConsentManager consentManager() {
    return eventBus.get();
  }

  @Override
  public TweakDebugHelper tweakDebugHelper() {
    return tweakManager.get();
  }

  /**
   * Both modules are stored before initialize runs, since several providers and the realm and gson
   * accessors are built on rootModule.
   */
  private AppComponentImpl(AppModule rootModuleParam, ServicesModule servicesModuleParam) {
    this.rootModule = rootModuleParam;
    this.servicesModule = servicesModuleParam;
    initialize(rootModuleParam, servicesModuleParam);
  }

  public static final class Builder {
    private AppModule rootModule;

    private ServicesModule servicesModule;

    /**
     * checkNotNull throws a NullPointerException at once on null, so a missing module is reported
     * at the setter rather than later in build.
     */
    public Builder setRootModule(AppModule rootModule) {
      this.rootModule = Preconditions.checkNotNull(rootModule);
      return this;
    }

    public Builder setServicesModule(ServicesModule servicesModule) {
      this.servicesModule = Preconditions.checkNotNull(servicesModule);
      return this;
    }

    /**
     * checkBuilderRequirement throws an IllegalStateException naming the module class if its
     * setter was never called. Neither module has a default.
     */
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(rootModule, AppModule.class);
      Preconditions.checkBuilderRequirement(servicesModule, ServicesModule.class);
      // Each build creates a separate component with its own providers, so singletons cached in
      // one component are not shared with another.
      return new AppComponentImpl(rootModule, servicesModule);
    }

    private Builder() {
    }
  }
}
