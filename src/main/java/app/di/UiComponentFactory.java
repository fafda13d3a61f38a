/*
 * Builds the per-activity object graph on top of an existing AppComponent. The builder takes an
 * ActivityModule and the parent component, and build requires both. Inside the component, app-wide
 * objects are reached through small Provider adapters that ask the parent on every get and reject
 * null. Activity-level objects are created through DoubleCheck and cached for the life of one
 * UiComponentImpl. The inject methods fill activity fields in layers (base fields, then ads
 * fields, then main-activity fields), and the getters hand out parent objects, cached activity
 * objects or freshly built presenters.
 */
package app.di;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.obnenor.advertizer.Advertizer;
import com.obnenor.unicorn.activity.AdsActivity;
import com.obnenor.unicorn.activity.AdsActivityInjector;
import com.obnenor.unicorn.activity.BaseActivity;
import com.obnenor.unicorn.activity.MainActivity;
import com.obnenor.unicorn.activity.MainActivityInjector;
import com.obnenor.unicorn.activity.PermissionActivity;
import com.obnenor.unicorn.campaigns.CampaignsPresenter;
import com.obnenor.unicorn.campaigns.CampaignsPresenterFactory;
import com.obnenor.unicorn.campaigns.RewardedVideoPresenter;
import com.obnenor.unicorn.campaigns.RewardedVideoPresenterFactory;
import com.obnenor.unicorn.promo.ToolInAppPresenter;
import com.obnenor.unicorn.splash.SplashStateStore;
import com.obnenor.unicorn.tweak.TweakPresenter;
import com.obnenor.unicorn.tweak.TweakShaker;
import com.obnenor.unicorn.utils.DeepLinkEventsTransmitter;
import com.obnenor.unicorn.utils.DeepLinkEventsTransmitterFactory;
import com.obnenor.unicorn.utils.DeepLinkIntentHandler;
import com.obnenor.unicorn.utils.DeepLinkIntentHandlerFactory;
import com.obnenor.unicorn.utils.ConfigHolder;
import com.obnenor.unicorn.utils.FullscreenAdLoader;
import com.obnenor.unicorn.utils.NotificationHelper;
import com.obnenor.unicorn.utils.RateReviewPrompt;
import com.obnenor.unicorn.utils.SplashScreenController;
import com.obnenor.unicorn.utils.SubscriptionManager;
import com.obnenor.unicorn.utils.AppPreferences;
import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.google.gson.Gson;

import analytics.AnalyticsTracker;
import app.coloring.DeepLinkBannerPresenter;
import app.gandalf.core.GandalfManager;
import app.monetization.GandalfAnalytics;
import app.monetization.PurchaseManager;
import app.monetization.RateReviewPresenter;
import com.obnenor.unicorn.campaigns.SubscriptionCampaignHandler;
import app.monetization.SplashAdController;
import app.picture.PictureRepository;
import app.premium.PremiumPictureManager;
import rewarded.RewardedAdController;
import rewarded.RewardedAdControllerFactory;
import app.di2.ActivityFactory;
import app.di2.ActivityModule;
import app.di2.ConfigFactory;
import app.di2.EventsFactory;
import app.di2.RemoteConfigFactory;
import app.di2.SessionFactory;
import app.di2.TweakFactory;
import app.di2.TweakShakerFactory;
import app.di2.TweaksFactory;
import com.obnenor.unicorn.boosters.ToolManager;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import io.realm.Realm;

import javax.inject.Provider;

public final class UiComponentFactory {
    /**
     * Returns a new builder each call; appModule and appComponent must both be set before build.
     */
    public static UiComponentBuilder builder() {
        return new UiComponentBuilder();
    }

    /**
     * Adapts the parent's getAdvertizer to a Provider. It caches nothing itself: each get calls
     * the parent again, and checkNotNullFromComponent throws NullPointerException if the parent
     * returns null. Sharing therefore depends on the parent; with AppComponentImpl the advertizer
     * is cached there, so every get yields one instance.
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
     * Backed by getAnalyticsTracker, the AppComponent getter whose return type is AnalyticsTracker.
     * Each adapter here is matched to its getter by return type, not by getter name.
     */
    private static final class AnalyticsTrackerProvider implements Provider<AnalyticsTracker> {
        private final AppComponent appComponent;

        AnalyticsTrackerProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public AnalyticsTracker get() {
            return Preconditions.checkNotNullFromComponent(appComponent.getAnalyticsTracker());
        }
    }

    /**
     * Lets activity-level factories take the parent's GandalfAnalytics as a Provider; five
     * factories in initialize receive it.
     */
    private static final class GandalfAnalyticsProvider implements Provider<GandalfAnalytics> {
        private final AppComponent appComponent;

        GandalfAnalyticsProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public GandalfAnalytics get() {
            return Preconditions.checkNotNullFromComponent(appComponent.getGandalfAnalytics());
        }
    }

    private static final class GandalfManagerProvider implements Provider<GandalfManager> {
        private final AppComponent appComponent;

        GandalfManagerProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public GandalfManager get() {
            return Preconditions.checkNotNullFromComponent(appComponent.getGandalfManager());
        }
    }

    /**
     * Unlike most adapters here, this one fronts a getter that AppComponentImpl does not cache, so
     * each get can reach GsonFactory again. The campaigns presenter is its only consumer in
     * initialize.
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

    private static final class PurchaseManagerProvider implements Provider<PurchaseManager> {
        private final AppComponent appComponent;

        PurchaseManagerProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public PurchaseManager get() {
            return Preconditions.checkNotNullFromComponent(appComponent.getPurchaseManager());
        }
    }

    private static final class RateReviewPromptProvider implements Provider<RateReviewPrompt> {
        private final AppComponent appComponent;

        RateReviewPromptProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public RateReviewPrompt get() {
            return Preconditions.checkNotNullFromComponent(appComponent.getRateReviewPrompt());
        }
    }

    /**
     * Feeds the deep-link events transmitter. injectBaseActivity2 does not use this adapter and
     * calls getSplashStateStore on the parent directly.
     */
    private static final class SplashStateStoreProvider implements Provider<SplashStateStore> {
        private final AppComponent appComponent;

        SplashStateStoreProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public SplashStateStore get() {
            return Preconditions.checkNotNullFromComponent(appComponent.getSplashStateStore());
        }
    }

    private static final class SubscriptionManagerProvider implements Provider<SubscriptionManager> {
        private final AppComponent appComponent;

        SubscriptionManagerProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public SubscriptionManager get() {
            return Preconditions.checkNotNullFromComponent(appComponent.getSubscriptionManager());
        }
    }

    /**
     * Bound to getToolsHelper, which returns a ToolManager; only the rewarded video presenter's
     * factory takes it here.
     */
    private static final class ToolsHelperProvider implements Provider<ToolManager> {
        private final AppComponent appComponent;

        ToolsHelperProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public ToolManager get() {
            return Preconditions.checkNotNullFromComponent(appComponent.getToolsHelper());
        }
    }

    /**
     * Used by four factories in initialize: the fullscreen ad loader, the rewarded ad controller,
     * the campaigns presenter and the tweak presenter.
     */
    private static final class UserPreferencesProvider implements Provider<AppPreferences> {
        private final AppComponent appComponent;

        UserPreferencesProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public AppPreferences get() {
            return Preconditions.checkNotNullFromComponent(appComponent.getUserPreferences());
        }
    }

    /**
     * Collects the activity module and the parent component; the order of the two setter calls
     * does not matter.
     */
    public static final class UiComponentBuilder {
        private ActivityModule activityModule;

        private AppComponent appComponent;

        private UiComponentBuilder() {
        }

        /**
         * Despite its name, this setter stores the ActivityModule; null is rejected with
         * NullPointerException.
         */
        public UiComponentBuilder appModule(ActivityModule activityModule) {
            this.activityModule = Preconditions.checkNotNull(activityModule);
            return this;
        }

        /**
         * Checks the activity module first, then the parent, throwing IllegalStateException for
         * whichever is missing. Every build creates a separate UiComponentImpl, so objects cached
         * with DoubleCheck here, such as the campaigns presenter, exist once per component: two
         * components built from the same parent hold two presenters, while the parent's singletons
         * stay shared.
         */
        public AppSubcomponent build() {
            Preconditions.checkBuilderRequirement(activityModule, ActivityModule.class);
            Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
            return new UiComponentImpl(activityModule, appComponent);
        }

        /**
         * Stores the parent component whose getters back every adapter and every delegating getter
         * below.
         */
        public UiComponentBuilder appComponent(AppComponent appComponent) {
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }
    }

    /**
     * Implements AppSubcomponent by mixing delegation to the parent with its own cached
     * activity-level providers.
     */
    private static final class UiComponentImpl implements AppSubcomponent {
        private final UiComponentImpl uiComponent = this;

        private Provider<AppCompatActivity> activityProvider;

        private Provider<Advertizer> advertizerProvider;

        private Provider<AppPreferences> userPreferencesProvider;

        private Provider<FullscreenAdLoader> fullscreenAdLoaderProvider;

        private Provider<PurchaseManager> purchaseManagerProvider;

        private Provider<GandalfManager> gandalfManagerProvider;

        private Provider<GandalfAnalytics> gandalfAnalyticsProvider;

        private Provider<SubscriptionManager> subscriptionManagerProvider;

        private Provider<SubscriptionCampaignHandler> purchasePresenterProvider;

        private Provider<SplashScreenController> splashScreenControllerProvider;

        private Provider<AnalyticsTracker> analyticsTrackerProvider;

        private Provider<SplashAdController> splashAdControllerProvider;

        private Provider<RewardedAdController> rewardedAdControllerProvider;

        private Provider<ToolManager> toolsHelperProvider;

        private Provider<RewardedVideoPresenter> rewardedVideoPresenterProvider;

        private Provider<RateReviewPrompt> rateReviewPromptProvider;

        private Provider<RateReviewPresenter> rateReviewPresenterProvider;

        private Provider<Gson> gsonProvider;

        private Provider<CampaignsPresenter> campaignsPresenterProvider;

        private Provider<SplashStateStore> splashStateStoreProvider;

        private Provider<DeepLinkEventsTransmitter> deepLinkEventsTransmitterProvider;

        private Provider<TweakPresenter> tweakPresenterProvider;

        private Provider<TweakShaker> tweakShakerProvider;

        private Provider<DeepLinkIntentHandler> deepLinkIntentHandlerProvider;

        /**
         * The parent component; initialize receives the same object as a parameter and hands it to
         * each adapter.
         */
        private final AppComponent appComponent;

        private UiComponentImpl(ActivityModule activityModuleParam,
                                AppComponent appComponentParam) {
            this.appComponent = appComponentParam;
            initialize(activityModuleParam, appComponentParam);
        }

        /**
         * Builds adapters and cached providers in dependency order. Each factory receives the
         * provider fields as assigned so far, so an adapter or cached provider has to be assigned
         * above its first use. No object is constructed here; construction happens on the first
         * get.
         */
        private void initialize(final ActivityModule activityModuleParam,
                                final AppComponent appComponentParam) {
            this.activityProvider =
                    DoubleCheck.provider(ActivityFactory.create(activityModuleParam));
            this.advertizerProvider = new AdvertizerProvider(appComponentParam);
            this.userPreferencesProvider = new UserPreferencesProvider(appComponentParam);
            // Cached, so the splash ad controller and getFullscreenAdLoader share a single loader.
            this.fullscreenAdLoaderProvider =
                    DoubleCheck.provider(EventsFactory.create(activityModuleParam, advertizerProvider, userPreferencesProvider));
            this.purchaseManagerProvider = new PurchaseManagerProvider(appComponentParam);
            this.gandalfManagerProvider = new GandalfManagerProvider(appComponentParam);
            this.gandalfAnalyticsProvider = new GandalfAnalyticsProvider(appComponentParam);
            this.subscriptionManagerProvider = new SubscriptionManagerProvider(appComponentParam);
            // Holds a SubscriptionCampaignHandler built by TweaksFactory from the Gandalf manager
            // and subscription manager adapters; its only consumer is the campaigns presenter.
            this.purchasePresenterProvider =
                    DoubleCheck.provider(TweaksFactory.create(activityModuleParam, gandalfManagerProvider, subscriptionManagerProvider));
            this.splashScreenControllerProvider =
                    DoubleCheck.provider(RemoteConfigFactory.create(activityModuleParam));
            this.analyticsTrackerProvider = new AnalyticsTrackerProvider(appComponentParam);
            // Depends on the fullscreen ad loader and the splash screen controller above; because
            // both are cached, it reuses the same instances other consumers see.
            this.splashAdControllerProvider =
                    DoubleCheck.provider(ConfigFactory.create(activityModuleParam, gandalfAnalyticsProvider, fullscreenAdLoaderProvider, splashScreenControllerProvider, analyticsTrackerProvider));
            // Cached once and shared: the rewarded video presenter and getRewardedAdController
            // both receive this controller.
            this.rewardedAdControllerProvider =
                    DoubleCheck.provider(RewardedAdControllerFactory.create(advertizerProvider, userPreferencesProvider, gandalfAnalyticsProvider, analyticsTrackerProvider));
            this.toolsHelperProvider = new ToolsHelperProvider(appComponentParam);
            this.rewardedVideoPresenterProvider =
                    DoubleCheck.provider(RewardedVideoPresenterFactory.create(rewardedAdControllerProvider, gandalfAnalyticsProvider, toolsHelperProvider));
            this.rateReviewPromptProvider = new RateReviewPromptProvider(appComponentParam);
            this.rateReviewPresenterProvider =
                    DoubleCheck.provider(SessionFactory.create(activityModuleParam, gandalfAnalyticsProvider, rateReviewPromptProvider, analyticsTrackerProvider));
            this.gsonProvider = new GsonProvider(appComponentParam);
            // Takes eleven providers, so it must follow every one of them, including the cached
            // presenters and controllers built above. Its first get constructs all of their
            // chains.
            this.campaignsPresenterProvider =
                    DoubleCheck.provider(CampaignsPresenterFactory.create(purchaseManagerProvider, gandalfManagerProvider, gandalfAnalyticsProvider, purchasePresenterProvider, splashAdControllerProvider, rewardedVideoPresenterProvider, rateReviewPresenterProvider, advertizerProvider, userPreferencesProvider, gsonProvider, analyticsTrackerProvider));
            this.splashStateStoreProvider = new SplashStateStoreProvider(appComponentParam);
            // Reads the splash state through the adapter, so it shares the parent's cached
            // SplashStateStore with App injection and BaseActivity injection.
            this.deepLinkEventsTransmitterProvider =
                    DoubleCheck.provider(DeepLinkEventsTransmitterFactory.create(splashStateStoreProvider));
            this.tweakPresenterProvider =
                    DoubleCheck.provider(TweakFactory.create(activityModuleParam, advertizerProvider, userPreferencesProvider));
            this.tweakShakerProvider =
                    DoubleCheck.provider(TweakShakerFactory.create(activityModuleParam));
            // Shares the single deepLinkEventsTransmitter instance with MainActivity injection and
            // getDeepLinkBannerPresenter.
            this.deepLinkIntentHandlerProvider =
                    DoubleCheck.provider(DeepLinkIntentHandlerFactory.create(analyticsTrackerProvider, deepLinkEventsTransmitterProvider));
        }

        /**
         * Pure delegation: each call asks the parent and throws NullPointerException if the parent
         * returns null. Nothing is cached at this level, so sharing follows the parent's caching.
         */
        @Override
        public ConfigHolder getFeatureConfig() {
            return Preconditions.checkNotNullFromComponent(appComponent.getFeatureConfig());
        }

        @Override
        public NotificationHelper getNotificationHelper() {
            return Preconditions.checkNotNullFromComponent(appComponent.getNotificationHelper());
        }

        @Override
        public PurchaseManager getPurchaseManager() {
            return Preconditions.checkNotNullFromComponent(appComponent.getPurchaseManager());
        }

        @Override
        public PremiumPictureManager getPremiumPictureManager() {
            return Preconditions.checkNotNullFromComponent(appComponent.getPremiumPictureManager());
        }

        @Override
        public AppPreferences getUserPreferences() {
            return Preconditions.checkNotNullFromComponent(appComponent.getUserPreferences());
        }

        @Override
        public SubscriptionManager getSubscriptionManager() {
            return Preconditions.checkNotNullFromComponent(appComponent.getSubscriptionManager());
        }

        @Override
        public AnalyticsTracker getAnalyticsTracker() {
            return Preconditions.checkNotNullFromComponent(appComponent.getAnalyticsTracker());
        }

        @Override
        public PictureRepository getPictureRepository() {
            return Preconditions.checkNotNullFromComponent(appComponent.getPictureRepository());
        }

        @Override
        public ToolManager getToolsHelper() {
            return Preconditions.checkNotNullFromComponent(appComponent.getToolsHelper());
        }

        @Override
        public GandalfAnalytics getGandalfAnalytics() {
            return Preconditions.checkNotNullFromComponent(appComponent.getGandalfAnalytics());
        }

        @Override
        public Advertizer getAdvertizer() {
            return Preconditions.checkNotNullFromComponent(appComponent.getAdvertizer());
        }

        /**
         * Delegates to the parent's uncached getRealm, so each call reaches RealmFactory anew.
         */
        @Override
        public Realm getRealm() {
            return Preconditions.checkNotNullFromComponent(appComponent.getRealm());
        }

        /**
         * Returns this component's cached loader, unlike the getters above, which delegate to the
         * parent.
         */
        @Override
        public FullscreenAdLoader getFullscreenAdLoader() {
            return fullscreenAdLoaderProvider.get();
        }

        @Override
        public void injectBaseActivity(BaseActivity baseActivity) {
            injectBaseActivity2(baseActivity);
        }

        /**
         * Sets six BaseActivity fields. Five come from the parent on each call; the shaker comes
         * from this component's cached provider, so every activity injected by one component
         * shares one TweakShaker. The Ads, Permission and Main injections all run this method.
         */
        @CanIgnoreReturnValue
        private com.obnenor.unicorn.activity.BaseActivity injectBaseActivity2(
                com.obnenor.unicorn.activity.BaseActivity instance) {
            com.obnenor.unicorn.activity.BaseActivityInjector.setRxPreferences(instance, Preconditions.checkNotNullFromComponent(appComponent.getUserPreferences()));
            com.obnenor.unicorn.activity.BaseActivityInjector.setAnalytics(instance, Preconditions.checkNotNullFromComponent(appComponent.getAnalyticsTracker()));
            com.obnenor.unicorn.activity.BaseActivityInjector.setGandalfRemoteConfig(instance, Preconditions.checkNotNullFromComponent(appComponent.getFeatureConfig()));
            com.obnenor.unicorn.activity.BaseActivityInjector.setGdpr(instance, Preconditions.checkNotNullFromComponent(appComponent.getGdprManager()));
            com.obnenor.unicorn.activity.BaseActivityInjector.setShaker(instance, tweakShakerProvider.get());
            com.obnenor.unicorn.activity.BaseActivityInjector.setSplashStatus(instance, Preconditions.checkNotNullFromComponent(appComponent.getSplashStateStore()));
            return instance;
        }

        @Override
        public void injectAdsActivity(AdsActivity adsActivity) {
            injectAdsActivity2(adsActivity);
        }

        /**
         * Sets the advertizer and subscription manager through AdsActivityInjector, then the base
         * fields. Passing an AdsActivity to injectBaseActivity2 compiles only because it is a
         * BaseActivity.
         */
        @CanIgnoreReturnValue
        private AdsActivity injectAdsActivity2(AdsActivity instance) {
            AdsActivityInjector.setAdvertizer(instance, Preconditions.checkNotNullFromComponent(appComponent.getAdvertizer()));
            AdsActivityInjector.setPurchaseController(instance, Preconditions.checkNotNullFromComponent(appComponent.getSubscriptionManager()));
            injectBaseActivity2(instance);
            return instance;
        }

        @Override
        public void injectPermissionActivity(PermissionActivity permissionActivity) {
            injectPermissionActivity2(permissionActivity);
        }

        /**
         * Makes the same two AdsActivityInjector calls as injectAdsActivity2, but after the base
         * fields rather than before, so the parent getters are first hit in a different order.
         */
        @CanIgnoreReturnValue
        private PermissionActivity injectPermissionActivity2(PermissionActivity instance) {
            injectBaseActivity2(instance);
            AdsActivityInjector.setAdvertizer(instance, Preconditions.checkNotNullFromComponent(appComponent.getAdvertizer()));
            AdsActivityInjector.setPurchaseController(instance, Preconditions.checkNotNullFromComponent(appComponent.getSubscriptionManager()));
            return instance;
        }

        @Override
        public void injectMainActivity(MainActivity mainActivity) {
            injectMainActivity2(mainActivity);
        }

        /**
         * Runs the full ads injection, which itself includes the base fields, then sets eight
         * MainActivity fields: sixteen setter calls in total (two for ads, six base and eight
         * main).
         */
        @CanIgnoreReturnValue
        private MainActivity injectMainActivity2(MainActivity instance) {
            injectAdsActivity2(instance);
            MainActivityInjector.setSeasonGameHelper(instance, Preconditions.checkNotNullFromComponent(appComponent.getSeasonGamesInitializer()));
            // These two presenters, and the deep-link handler and transmitter below, come from
            // this component's cache; the other four values come from the parent.
            MainActivityInjector.setRewardedVideoPresenter(instance, rewardedVideoPresenterProvider.get());
            MainActivityInjector.setCampaignsPresenter(instance, campaignsPresenterProvider.get());
            MainActivityInjector.setAppDataModel(instance, Preconditions.checkNotNullFromComponent(appComponent.getPictureRepository()));
            MainActivityInjector.setActivityTracker(instance, Preconditions.checkNotNullFromComponent(appComponent.getAppStateTracker()));
            MainActivityInjector.setAnalyticsCombiner(instance, Preconditions.checkNotNullFromComponent(appComponent.getAnalyticsTracker()));
            MainActivityInjector.setDeepLinkHandler(instance, deepLinkIntentHandlerProvider.get());
            MainActivityInjector.setDeepLinkEventsTransmitter(instance, deepLinkEventsTransmitterProvider.get());
            return instance;
        }

        @Override
        public Context getContext() {
            return Preconditions.checkNotNullFromComponent(appComponent.getContext());
        }

        @Override
        public CampaignsPresenter getCampaignsPresenter() {
            return campaignsPresenterProvider.get();
        }

        /**
         * Builds a new ToolInAppPresenter on every call. Only the campaigns presenter inside it is
         * this component's cached instance; the other three arguments come from the parent.
         */
        @Override
        public ToolInAppPresenter getToolInAppPresenter() {
            return new ToolInAppPresenter(Preconditions.checkNotNullFromComponent(appComponent.getPurchaseManager()), campaignsPresenterProvider.get(), Preconditions.checkNotNullFromComponent(appComponent.getGandalfAnalytics()), Preconditions.checkNotNullFromComponent(appComponent.getAnalyticsTracker()));
        }

        @Override
        public TweakPresenter getTweakPresenter() {
            return tweakPresenterProvider.get();
        }

        /**
         * Creates a fresh presenter per call, each wrapping the one cached events transmitter,
         * which MainActivity injection receives as well.
         */
        @Override
        public DeepLinkBannerPresenter getDeepLinkBannerPresenter() {
            return new DeepLinkBannerPresenter(deepLinkEventsTransmitterProvider.get());
        }

        /**
         * Returns the same controller the rewarded video presenter was built with.
         */
        @Override
        public RewardedAdController getRewardedAdController() {
            return rewardedAdControllerProvider.get();
        }
    }
}
