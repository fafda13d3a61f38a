/*
 * Builds and holds the object graph for one activity. ComponentBuilder collects an ActivityModule
 * and an AppComponent, and the private constructor runs initialize to wire every provider field.
 * The inject and get methods then hand out objects either from those providers or straight from
 * the AppComponent. Providers wrapped in DoubleCheck create their object on first use and reuse it
 * for the life of this component, so activity-wide presenters and helpers are shared between
 * injected activities and the getters. The nested Provider classes forward each lookup to the
 * AppComponent and reject a null result.
 */
package com.obnenor.unicorn.di.component;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.obnenor.advertizer.Advertizer;
import com.obnenor.gandalf.GandalfSdk;
import com.obnenor.unicorn.activity.ActivityMembersInjector;
import com.obnenor.unicorn.activity.AdsActivity;
import com.obnenor.unicorn.activity.BaseActivity;
import com.obnenor.unicorn.activity.BaseActivityMembersInjector;
import com.obnenor.unicorn.activity.MainActivity;
import com.obnenor.unicorn.activity.MainActivityMembersInjector;
import com.obnenor.unicorn.activity.PermissionActivity;
import com.obnenor.unicorn.ads.rewarded.RewardedAdsFactory;
import com.obnenor.unicorn.ads.rewarded.RewardedManager;
import com.obnenor.unicorn.analytics.AnalyticsTracker;
import com.obnenor.unicorn.campaigns.CampaignTracker;
import com.obnenor.unicorn.campaigns.CampaignsPresenter;
import com.obnenor.unicorn.campaigns.CampaignsPresenterFactory;
import com.obnenor.unicorn.campaigns.PurchaseManager;
import com.obnenor.unicorn.campaigns.RateReviewCampaignHandler;
import com.obnenor.unicorn.campaigns.RewardedVideoPresenter;
import com.obnenor.unicorn.campaigns.RewardedVideoPresenterFactory;
import com.obnenor.unicorn.campaigns.SplashAdController;
import com.obnenor.unicorn.campaigns.SubscriptionCampaignHandler;
import com.obnenor.unicorn.di.module.ActivityModule;
import com.obnenor.unicorn.di.module.ProvideActivityFactory;
import com.obnenor.unicorn.di.module.ProvideCampaignPresenterFactory;
import com.obnenor.unicorn.di.module.ProvideFullScreenAdHelperFactory;
import com.obnenor.unicorn.di.module.ProvidePurchaseCampaignFactory;
import com.obnenor.unicorn.di.module.ProvideRateReviewCampaignFactory;
import com.obnenor.unicorn.di.module.ProvideSplashControllerFactory;
import com.obnenor.unicorn.di.module.ProvideTweakAdsHelperFactory;
import com.obnenor.unicorn.data.PictureRepository;
import com.obnenor.unicorn.presenter.DeepLinkPresenter;
import com.obnenor.unicorn.promo.ToolInAppPresenter;
import com.obnenor.unicorn.support.PremiumPictureManager;
import com.obnenor.unicorn.boosters.ToolManager;
import com.obnenor.unicorn.tweak.TweakPresenter;
import com.obnenor.unicorn.utils.ActionDispatcher;
import com.obnenor.unicorn.utils.ActionDispatcherFactory;
import com.obnenor.unicorn.utils.AppPreferences;
import com.obnenor.unicorn.utils.DeepLinkHandler;
import com.obnenor.unicorn.utils.DeepLinkHandlerFactory;
import com.obnenor.unicorn.utils.FullscreenAdRequester;
import com.obnenor.unicorn.utils.NotificationHelper;
import com.obnenor.unicorn.utils.RateReviewManager;
import com.obnenor.unicorn.utils.RemoteConfig;
import com.obnenor.unicorn.utils.SplashController;
import com.obnenor.unicorn.utils.SubscriptionManager;

import com.google.gson.Gson;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ActivityComponent2 implements ActivityComponent {
   private Provider<AppCompatActivity> activityProvider;

   private Provider<Advertizer> advertizerProvider;

   private Provider<AppPreferences> utilsProvider;

   /**
    * Memoized FullscreenAdRequester. The same instance feeds the SplashAdController and is
    * returned by getFullScreenAdHelper.
    */
   private Provider<FullscreenAdRequester> settingsStoreProvider;

   /**
    * This field and the other unwrapped forwarders ask the app component again on every get.
    */
   private Provider<PurchaseManager> networkProvider;

   private Provider<com.obnenor.gandalf.GandalfSdk> gandalfProvider;

   private Provider<com.obnenor.unicorn.campaigns.CampaignTracker> campaignTrackerProvider;

   private Provider<SubscriptionManager> subscriptionManagerProvider;

   private Provider<SubscriptionCampaignHandler> subscriptionCampaignHandlerProvider;

   private Provider<SplashController> splashControllerProvider;

   private Provider<com.obnenor.unicorn.analytics.AnalyticsTracker> analyticsTrackerProvider;

   private Provider<SplashAdController> splashAdControllerProvider;

   private Provider<com.obnenor.unicorn.ads.rewarded.RewardedManager> rewardedManagerProvider;

   private Provider<ToolManager> toolManagerProvider;

   private Provider<RewardedVideoPresenter> rewardedVideoPresenterProvider;

   private Provider<RateReviewManager> rateReviewManagerProvider;

   private Provider<RateReviewCampaignHandler> rateReviewCampaignHandlerProvider;

   private Provider<Gson> gsonProvider;

   /**
    * One CampaignsPresenter per component, shared by injectMainActivity, getCampaignsPresenter and
    * getPromoManager.
    */
   private Provider<CampaignsPresenter> campaignsPresenterProvider;

   private Provider<com.obnenor.unicorn.splash.SplashStateHolder> splashStateHolderProvider;

   private Provider<ActionDispatcher> actionDispatcherProvider;

   private Provider<TweakPresenter> tweakPresenterProvider;

   private Provider<DeepLinkHandler> deepLinkHandlerProvider;

   /**
    * The parent component. The inject helpers and pass-through getters read app-wide objects from
    * it directly on each call, without caching them here.
    */
   private final AppComponent module;

   private final ActivityComponent2 selfReference;

   /**
    * Sets the six fields common to every activity type, each taken from the app component.
    * checkNotNullFromComponent throws NullPointerException if the app component hands back null.
    * Returns the same instance it was given.
    */
   private BaseActivity injectBaseActivity2(BaseActivity instance) {
      BaseActivityMembersInjector.setAppPreferences(instance, Preconditions.checkNotNullFromComponent(module.getRxPreferences()));
      BaseActivityMembersInjector.setAnalyticsTracker(instance, Preconditions.checkNotNullFromComponent(module.getAnalytics()));
      BaseActivityMembersInjector.setRemoteConfig(instance, Preconditions.checkNotNullFromComponent(module.getPreferenceHelper()));
      BaseActivityMembersInjector.setConsentProvider(instance, Preconditions.checkNotNullFromComponent(module.getConsentProvider()));
      BaseActivityMembersInjector.setTweakManager(instance, Preconditions.checkNotNullFromComponent(module.getTweakManager()));
      BaseActivityMembersInjector.setSplashRouter(instance, Preconditions.checkNotNullFromComponent(module.getSplashRouter()));
      return instance;
   }

   /**
    * Fills the base fields first, then the advertizer and subscription manager pair, then
    * MainActivity's own fields. The presenters, deep-link handler and action dispatcher come from
    * this component's memoized providers, so a second MainActivity injected by the same component
    * receives the same objects. The analytics tracker is set through both the base injector and
    * the MainActivity injector, both times from module.getAnalytics().
    */
   private MainActivity injectMainActivity2(MainActivity instance) {
      BaseActivityMembersInjector.setAppPreferences(instance, Preconditions.checkNotNullFromComponent(module.getRxPreferences()));
      BaseActivityMembersInjector.setAnalyticsTracker(instance, Preconditions.checkNotNullFromComponent(module.getAnalytics()));
      BaseActivityMembersInjector.setRemoteConfig(instance, Preconditions.checkNotNullFromComponent(module.getPreferenceHelper()));
      BaseActivityMembersInjector.setConsentProvider(instance, Preconditions.checkNotNullFromComponent(module.getConsentProvider()));
      BaseActivityMembersInjector.setTweakManager(instance, Preconditions.checkNotNullFromComponent(module.getTweakManager()));
      BaseActivityMembersInjector.setSplashRouter(instance, Preconditions.checkNotNullFromComponent(module.getSplashRouter()));
      ActivityMembersInjector.setAdvertizer(instance, Preconditions.checkNotNullFromComponent(module.getAdvertizer()));
      ActivityMembersInjector.setSubscriptionManager(instance, Preconditions.checkNotNullFromComponent(module.getPurchaseController()));
      MainActivityMembersInjector.setNetworkService(instance, Preconditions.checkNotNullFromComponent(module.getNetworkService()));
      // The first get here builds the RewardedVideoPresenter and, through it, the memoized
      // RewardedManager.
      MainActivityMembersInjector.setRewardedVideoPresenter(instance, rewardedVideoPresenterProvider.get());
      // Building the CampaignsPresenter pulls in the subscription, splash-ad, rewarded-video and
      // rate-review handlers. Its rewarded-video presenter is the same instance set on the line
      // above.
      MainActivityMembersInjector.setCampaignsPresenter(instance, campaignsPresenterProvider.get());
      MainActivityMembersInjector.setAppDataModel(instance, Preconditions.checkNotNullFromComponent(module.getAppDataModel()));
      MainActivityMembersInjector.setEnvironmentHelper(instance, Preconditions.checkNotNullFromComponent(module.getEnvironmentHelper()));
      MainActivityMembersInjector.setAnalyticsTracker(instance, Preconditions.checkNotNullFromComponent(module.getAnalytics()));
      // The DeepLinkHandler holds the same memoized ActionDispatcher that is set on the next line.
      MainActivityMembersInjector.setDeepLinkHandler(instance, deepLinkHandlerProvider.get());
      MainActivityMembersInjector.setActionDispatcher(instance, actionDispatcherProvider.get());
      return instance;
   }

   /**
    * Sets the base fields plus the advertizer and subscription manager. Every value comes from the
    * app component, so this method triggers no construction in this component's own providers.
    */
   private PermissionActivity injectPermissionActivity2(PermissionActivity instance) {
      BaseActivityMembersInjector.setAppPreferences(instance, Preconditions.checkNotNullFromComponent(module.getRxPreferences()));
      BaseActivityMembersInjector.setAnalyticsTracker(instance, Preconditions.checkNotNullFromComponent(module.getAnalytics()));
      BaseActivityMembersInjector.setRemoteConfig(instance, Preconditions.checkNotNullFromComponent(module.getPreferenceHelper()));
      BaseActivityMembersInjector.setConsentProvider(instance, Preconditions.checkNotNullFromComponent(module.getConsentProvider()));
      BaseActivityMembersInjector.setTweakManager(instance, Preconditions.checkNotNullFromComponent(module.getTweakManager()));
      BaseActivityMembersInjector.setSplashRouter(instance, Preconditions.checkNotNullFromComponent(module.getSplashRouter()));
      ActivityMembersInjector.setAdvertizer(instance, Preconditions.checkNotNullFromComponent(module.getAdvertizer()));
      ActivityMembersInjector.setSubscriptionManager(instance, Preconditions.checkNotNullFromComponent(module.getPurchaseController()));
      return instance;
   }

   public static ComponentBuilder builder() {
      return new ComponentBuilder();
   }

   /**
    * Assigns each provider in dependency order. Each create call reads the provider fields it
    * needs at that moment, so a field must be set before any later line passes it on; moving a
    * line above its dependencies would hand that factory a null provider. DoubleCheck.provider
    * wraps the objects that should be built once per component. The nested forwarders around
    * appComponent stay unwrapped and ask the app component on every get.
    */
   private void initialize(final ActivityModule activityModule, final AppComponent appComponent) {
      activityProvider = DoubleCheck.provider(ProvideActivityFactory.create(activityModule));
      advertizerProvider = new ActivityComponent2.AdvertizerProvider(appComponent);
      utilsProvider = new ActivityComponent2.UtilsProvider(appComponent);
      // The fullscreen ad requester is built from the module together with the advertizer and
      // preferences forwarders, which therefore have to be assigned on the lines above.
      settingsStoreProvider = DoubleCheck.provider(ProvideFullScreenAdHelperFactory.create(activityModule, advertizerProvider, utilsProvider));
      networkProvider = new ActivityComponent2.NetworkProvider(appComponent);
      gandalfProvider = new ActivityComponent2.GandalfProvider(appComponent);
      campaignTrackerProvider = new ActivityComponent2.CampaignsProvider(appComponent);
      subscriptionManagerProvider = new ActivityComponent2.StorageProvider(appComponent);
      // The subscription handler combines the campaign tracker with the subscription manager from
      // the app component.
      subscriptionCampaignHandlerProvider = DoubleCheck.provider(ProvidePurchaseCampaignFactory.create(activityModule, campaignTrackerProvider, subscriptionManagerProvider));
      splashControllerProvider = DoubleCheck.provider(ProvideSplashControllerFactory.create(activityModule));
      analyticsTrackerProvider = new ActivityComponent2.SettingsProvider(appComponent);
      // This factory produces the SplashAdController. It receives the memoized fullscreen
      // requester and splash controller, so it shares them with getFullScreenAdHelper and with any
      // other consumer in this component.
      splashAdControllerProvider = DoubleCheck.provider(ProvideCampaignPresenterFactory.create(activityModule, campaignTrackerProvider, settingsStoreProvider, splashControllerProvider, analyticsTrackerProvider));
      // A single RewardedManager per component, shared by the rewarded-video presenter and
      // getRewardedAdLoader.
      rewardedManagerProvider = DoubleCheck.provider(RewardedAdsFactory.create(advertizerProvider, utilsProvider, campaignTrackerProvider, analyticsTrackerProvider));
      toolManagerProvider = new ActivityComponent2.RewardedAdsProvider(appComponent);
      rewardedVideoPresenterProvider = DoubleCheck.provider(RewardedVideoPresenterFactory.create(rewardedManagerProvider, campaignTrackerProvider, toolManagerProvider));
      rateReviewManagerProvider = new ActivityComponent2.ExecutorProvider(appComponent);
      rateReviewCampaignHandlerProvider = DoubleCheck.provider(ProvideRateReviewCampaignFactory.create(activityModule, campaignTrackerProvider, rateReviewManagerProvider, analyticsTrackerProvider));
      gsonProvider = new ActivityComponent2.GsonProvider(appComponent);
      // Takes eleven providers. Four of them are memoized handler or presenter providers, so the
      // CampaignsPresenter holds the same instances as the other consumers in this component.
      campaignsPresenterProvider = DoubleCheck.provider(CampaignsPresenterFactory.create(networkProvider, gandalfProvider, campaignTrackerProvider, subscriptionCampaignHandlerProvider, splashAdControllerProvider, rewardedVideoPresenterProvider, rateReviewCampaignHandlerProvider, advertizerProvider, utilsProvider, gsonProvider, analyticsTrackerProvider));
      splashStateHolderProvider = new ActivityComponent2.SplashProvider(appComponent);
      // A single ActionDispatcher per component, shared by the DeepLinkHandler, MainActivity and
      // every DeepLinkPresenter made by getUserSettings.
      actionDispatcherProvider = DoubleCheck.provider(ActionDispatcherFactory.create(splashStateHolderProvider));
      tweakPresenterProvider = DoubleCheck.provider(ProvideTweakAdsHelperFactory.create(activityModule, advertizerProvider, utilsProvider));
      // This line must come after actionDispatcherProvider is assigned, because it reads that
      // field.
      deepLinkHandlerProvider = DoubleCheck.provider(DeepLinkHandlerFactory.create(analyticsTrackerProvider, actionDispatcherProvider));
   }

   /**
    * Receives the same set of fields as a PermissionActivity, all taken from the app component.
    */
   private AdsActivity injectAdsActivity2(AdsActivity instance) {
      BaseActivityMembersInjector.setAppPreferences(instance, Preconditions.checkNotNullFromComponent(module.getRxPreferences()));
      BaseActivityMembersInjector.setAnalyticsTracker(instance, Preconditions.checkNotNullFromComponent(module.getAnalytics()));
      BaseActivityMembersInjector.setRemoteConfig(instance, Preconditions.checkNotNullFromComponent(module.getPreferenceHelper()));
      BaseActivityMembersInjector.setConsentProvider(instance, Preconditions.checkNotNullFromComponent(module.getConsentProvider()));
      BaseActivityMembersInjector.setTweakManager(instance, Preconditions.checkNotNullFromComponent(module.getTweakManager()));
      BaseActivityMembersInjector.setSplashRouter(instance, Preconditions.checkNotNullFromComponent(module.getSplashRouter()));
      ActivityMembersInjector.setAdvertizer(instance, Preconditions.checkNotNullFromComponent(module.getAdvertizer()));
      ActivityMembersInjector.setSubscriptionManager(instance, Preconditions.checkNotNullFromComponent(module.getPurchaseController()));
      return instance;
   }

   /**
    * This getter and the pass-through getters that follow return whatever the app component
    * returns at call time, throwing NullPointerException on null; nothing is cached here.
    */
   @Override
   public RemoteConfig getPreferenceHelper() {
      return Preconditions.checkNotNullFromComponent(module.getPreferenceHelper());
   }

   @Override
   public NotificationHelper getGdprHelper() {
      return Preconditions.checkNotNullFromComponent(module.getGdprHelper());
   }

   @Override
   public PurchaseManager getCampaignsRouter() {
      return Preconditions.checkNotNullFromComponent(module.getCampaignsRouter());
   }

   @Override
   public PremiumPictureManager getSupportManager() {
      return Preconditions.checkNotNullFromComponent(module.getSupportManager());
   }

   @Override
   public AppPreferences getRxPreferences() {
      return Preconditions.checkNotNullFromComponent(module.getRxPreferences());
   }

   @Override
   public SubscriptionManager getPurchaseController() {
      return Preconditions.checkNotNullFromComponent(module.getPurchaseController());
   }

   @Override
   public AnalyticsTracker getAnalytics() {
      return Preconditions.checkNotNullFromComponent(module.getAnalytics());
   }

   @Override
   public PictureRepository getAppDataModel() {
      return Preconditions.checkNotNullFromComponent(module.getAppDataModel());
   }

   @Override
   public ToolManager getTaskScheduler() {
      return Preconditions.checkNotNullFromComponent(module.getTaskScheduler());
   }

   @Override
   public CampaignTracker getGandalfAnalytics() {
      return Preconditions.checkNotNullFromComponent(module.getGandalfAnalytics());
   }

   @Override
   public Advertizer getAdvertizer() {
      return Preconditions.checkNotNullFromComponent(module.getAdvertizer());
   }

   @Override
   public io.realm.z getRealm() {
      return Preconditions.checkNotNullFromComponent(module.getRealm());
   }

   /**
    * Unlike the pass-throughs, returns this component's memoized requester, the same one the
    * SplashAdController received.
    */
   @Override
   public FullscreenAdRequester getFullScreenAdHelper() {
      return settingsStoreProvider.get();
   }

   /**
    * Each public inject method delegates to its private helper and discards the returned instance.
    */
   @Override
   public void injectBaseActivity(BaseActivity activity) {
      injectBaseActivity2(activity);
   }

   @Override
   public void injectAdsActivity(AdsActivity activity) {
      injectAdsActivity2(activity);
   }

   @Override
   public void injectPermissionActivity(PermissionActivity activity) {
      injectPermissionActivity2(activity);
   }

   @Override
   public void injectMainActivity(MainActivity activity) {
      injectMainActivity2(activity);
   }

   @Override
   public Context getContext() {
      // The context comes from the app component, not from the activity provider.
      return Preconditions.checkNotNullFromComponent(module.getContext());
   }

   @Override
   public CampaignsPresenter getCampaignsPresenter() {
      // Returns the same instance on every call. The first call triggers construction of the whole
      // campaign graph.
      return campaignsPresenterProvider.get();
   }

   @Override
   public ToolInAppPresenter getPromoManager() {
      // Builds a new ToolInAppPresenter on every call, and only its CampaignsPresenter is shared.
      // For example, two calls give two presenters that hold one CampaignsPresenter, with the
      // router, tracker and analytics fetched from the app component each time.
      return new ToolInAppPresenter(Preconditions.checkNotNullFromComponent(module.getCampaignsRouter()), campaignsPresenterProvider.get(), Preconditions.checkNotNullFromComponent(module.getGandalfAnalytics()), Preconditions.checkNotNullFromComponent(module.getAnalytics()));
   }

   @Override
   public TweakPresenter getTweakAdsHelper() {
      return tweakPresenterProvider.get();
   }

   @Override
   public DeepLinkPresenter getUserSettings() {
      // Builds a new DeepLinkPresenter per call, each wrapping the one shared ActionDispatcher.
      return new DeepLinkPresenter(actionDispatcherProvider.get());
   }

   @Override
   public RewardedManager getRewardedAdLoader() {
      // Returns the memoized RewardedManager, the same instance the rewarded-video presenter uses.
      return rewardedManagerProvider.get();
   }

   /**
    * Private, so only ComponentBuilder.build creates instances, and it does so only after checking
    * both inputs. initialize runs inside the constructor, so every provider field is set before
    * any caller can reach an inject or get method.
    */
   private ActivityComponent2(ActivityModule activityModule, AppComponent appComponent) {
      selfReference = this;
      module = appComponent;
      initialize(activityModule, appComponent);
   }

   /**
    * Each nested provider stores the app component and calls one of its getters on every get,
    * never caching, so it reflects what the app component returns at that moment. A null result
    * throws NullPointerException.
    */
   private static final class AdvertizerProvider implements Provider<Advertizer> {
      private final AppComponent appComponent;

      AdvertizerProvider(AppComponent appComponent) {
         this.appComponent = appComponent;
      }

      @Override
      public Advertizer get() {
         return Preconditions.checkNotNullFromComponent(appComponent.getAdvertizer());
      }
   }

   /**
    * Both setters reject null at once with NullPointerException, and calling a setter again
    * replaces the earlier value. build throws IllegalStateException if either value was never set,
    * so a built component always has both.
    */
   public static final class ComponentBuilder {
      private ActivityModule module;

      private AppComponent appModule;

      public ComponentBuilder module(ActivityModule module) {
         this.module = Preconditions.checkNotNull(module);
         return this;
      }

      public ComponentBuilder appModule(AppComponent appModule) {
         this.appModule = Preconditions.checkNotNull(appModule);
         return this;
      }

      public ActivityComponent build() {
         Preconditions.checkBuilderRequirement(module, ActivityModule.class);
         Preconditions.checkBuilderRequirement(appModule, AppComponent.class);
         return new ActivityComponent2(module, appModule);
      }

      /**
       * Private, so a builder can only be obtained through ActivityComponent2.builder().
       */
      private ComponentBuilder() {
      }
   }

   /**
    * Supplies the CampaignTracker from getGandalfAnalytics. It feeds the campaign handlers,
    * rewarded ads and presenters built in initialize.
    */
   private static final class CampaignsProvider implements Provider<CampaignTracker> {
      private final AppComponent appComponent;

      CampaignsProvider(AppComponent appComponent) {
         this.appComponent = appComponent;
      }

      @Override
      public CampaignTracker get() {
         return Preconditions.checkNotNullFromComponent(appComponent.getGandalfAnalytics());
      }
   }

   /**
    * Supplies the RateReviewManager from getRateReviewManager. The rate-review campaign handler is
    * its only consumer in initialize.
    */
   private static final class ExecutorProvider implements Provider<RateReviewManager> {
      private final AppComponent appComponent;

      ExecutorProvider(AppComponent appComponent) {
         this.appComponent = appComponent;
      }

      @Override
      public RateReviewManager get() {
         return Preconditions.checkNotNullFromComponent(appComponent.getRateReviewManager());
      }
   }

   /**
    * Supplies the GandalfSdk from getGandalfClient. It is used only by the CampaignsPresenter
    * factory.
    */
   private static final class GandalfProvider implements Provider<GandalfSdk> {
      private final AppComponent appComponent;

      GandalfProvider(AppComponent appComponent) {
         this.appComponent = appComponent;
      }

      @Override
      public GandalfSdk get() {
         return Preconditions.checkNotNullFromComponent(appComponent.getGandalfClient());
      }
   }

   /**
    * Supplies the Gson from the app component. The CampaignsPresenter factory is its only
    * consumer.
    */
   private static final class GsonProvider implements Provider<Gson> {
      private final AppComponent appComponent;

      GsonProvider(AppComponent appComponent) {
         this.appComponent = appComponent;
      }

      @Override
      public Gson get() {
         return Preconditions.checkNotNullFromComponent(appComponent.getGson());
      }
   }

   /**
    * Supplies the PurchaseManager from getCampaignsRouter, the same source as getCampaignsRouter()
    * above. The CampaignsPresenter factory is its only consumer.
    */
   private static final class NetworkProvider implements Provider<PurchaseManager> {
      private final AppComponent appComponent;

      NetworkProvider(AppComponent appComponent) {
         this.appComponent = appComponent;
      }

      @Override
      public PurchaseManager get() {
         return Preconditions.checkNotNullFromComponent(appComponent.getCampaignsRouter());
      }
   }

   /**
    * Supplies the ToolManager from getTaskScheduler. It is used only by the rewarded-video
    * presenter factory.
    */
   private static final class RewardedAdsProvider implements Provider<ToolManager> {
      private final AppComponent appComponent;

      RewardedAdsProvider(AppComponent appComponent) {
         this.appComponent = appComponent;
      }

      @Override
      public ToolManager get() {
         return Preconditions.checkNotNullFromComponent(appComponent.getTaskScheduler());
      }
   }

   /**
    * Supplies the AnalyticsTracker from getAnalytics. It feeds the splash-ad, rewarded,
    * rate-review, campaigns and deep-link factories.
    */
   private static final class SettingsProvider implements Provider<AnalyticsTracker> {
      private final AppComponent appComponent;

      SettingsProvider(AppComponent appComponent) {
         this.appComponent = appComponent;
      }

      @Override
      public AnalyticsTracker get() {
         return Preconditions.checkNotNullFromComponent(appComponent.getAnalytics());
      }
   }

   /**
    * Supplies the SplashStateHolder from getSplashRouter, the same getter the base injection uses
    * for setSplashRouter. Here it is used only to build the ActionDispatcher.
    */
   private static final class SplashProvider implements Provider<com.obnenor.unicorn.splash.SplashStateHolder> {
      private final AppComponent appComponent;

      SplashProvider(AppComponent appComponent) {
         this.appComponent = appComponent;
      }

      @Override
      public com.obnenor.unicorn.splash.SplashStateHolder get() {
         return Preconditions.checkNotNullFromComponent(appComponent.getSplashRouter());
      }
   }

   /**
    * Supplies the SubscriptionManager from getPurchaseController. The subscription campaign
    * handler is its only consumer in initialize.
    */
   private static final class StorageProvider implements Provider<SubscriptionManager> {
      private final AppComponent appComponent;

      StorageProvider(AppComponent appComponent) {
         this.appComponent = appComponent;
      }

      @Override
      public SubscriptionManager get() {
         return Preconditions.checkNotNullFromComponent(appComponent.getPurchaseController());
      }
   }

   /**
    * Supplies the AppPreferences from getRxPreferences. It feeds the fullscreen ad, rewarded,
    * campaigns and tweak factories.
    */
   private static final class UtilsProvider implements Provider<AppPreferences> {
      private final AppComponent appComponent;

      UtilsProvider(AppComponent appComponent) {
         this.appComponent = appComponent;
      }

      @Override
      public AppPreferences get() {
         return Preconditions.checkNotNullFromComponent(appComponent.getRxPreferences());
      }
   }
}
