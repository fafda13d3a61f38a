/*
 * Builds the object graph that fills the app's fragments and dialogs with their dependencies. A
 * caller obtains a Builder, supplies the required AppSubcomponent, and calls build, which returns
 * a FragmentInjector backed by AppComponentImpl. That implementation wraps AppSubcomponent getters
 * in small Provider adapters, then combines them with factory classes into providers that
 * DoubleCheck memoizes once per component. Each inject overload forwards to a fill method, which
 * calls the injector setters in a fixed order. Each setter value comes from one of three sources:
 * a getter read at that moment, a presenter built fresh by a create method, or a memoized
 * provider.
 */
package app.di;

import android.content.Context;

import ads.banner.BannerPresenter;
import analytics.AnalyticsTracker;
import app.coloring.ArtworkPresenter;
import app.coloring.ArtworkPresenter2;
import app.coloring.ArtworkPresenter2Factory;
import app.coloring.ArtworkPresenterFactory;
import app.coloring.DailyArtPresenter;
import app.coloring.GamePresenter;
import app.coloring.PicturesPresenter;
import app.coloring.SeasonGamePresenter;
import app.coloring.SelfiePresenter;
import app.di2.CampaignPresenterFactory;
import app.di2.CampaignsModule;
import app.monetization.GandalfAnalytics;
import app.picture.PictureRepository;
import com.obnenor.unicorn.boosters.ToolManager;
import com.obnenor.advertizer.Advertizer;
import com.obnenor.unicorn.activity.fragment.AdsPopoverDialog;
import com.obnenor.unicorn.activity.fragment.AdsPopoverDialogInjector;
import com.obnenor.unicorn.activity.fragment.ArtFragment;
import com.obnenor.unicorn.activity.fragment.ArtFragmentInjector;
import com.obnenor.unicorn.activity.fragment.BannerDailyPicFragment;
import com.obnenor.unicorn.activity.fragment.BannerDailyPicFragmentInjector;
import com.obnenor.unicorn.activity.fragment.BannerFlowFragment;
import com.obnenor.unicorn.activity.fragment.BannerFlowFragmentInjector;
import com.obnenor.unicorn.activity.fragment.CameraFragment;
import com.obnenor.unicorn.activity.fragment.CameraFragmentInjector;
import com.obnenor.unicorn.activity.fragment.DailyPicPopoverDialog;
import com.obnenor.unicorn.activity.fragment.DailyPicPopoverDialogInjector;
import com.obnenor.unicorn.activity.fragment.GamePremiumDialog;
import com.obnenor.unicorn.activity.fragment.GamePremiumDialogInjector;
import com.obnenor.unicorn.activity.fragment.ImagesFragment;
import com.obnenor.unicorn.activity.fragment.ImagesFragmentInjector;
import com.obnenor.unicorn.activity.fragment.ImportedImagesFragment;
import com.obnenor.unicorn.activity.fragment.ImportedImagesFragmentInjector;
import com.obnenor.unicorn.activity.fragment.LibraryFragment;
import com.obnenor.unicorn.activity.fragment.LibraryFragmentInjector;
import com.obnenor.unicorn.activity.fragment.MainFragment;
import com.obnenor.unicorn.activity.fragment.MainFragmentInjector;
import com.obnenor.unicorn.activity.fragment.MyArtWorkFragment;
import com.obnenor.unicorn.activity.fragment.MyArtWorkFragmentInjector;
import com.obnenor.unicorn.activity.fragment.PremiumFragment;
import com.obnenor.unicorn.activity.fragment.PremiumFragmentInjector;
import com.obnenor.unicorn.activity.fragment.SeasonGameFragment;
import com.obnenor.unicorn.activity.fragment.SeasonGameFragmentInjector;
import com.obnenor.unicorn.activity.fragment.SharingFragment;
import com.obnenor.unicorn.activity.fragment.SharingFragmentInjector;
import com.obnenor.unicorn.activity.fragment.UnlockPictureRewardDialog;
import com.obnenor.unicorn.activity.fragment.UnlockPictureRewardDialogInjector;
import com.obnenor.unicorn.activity.fragment.VideoLoadingDialog;
import com.obnenor.unicorn.adapter.CategoryPicturesAdapter;
import com.obnenor.unicorn.adapter.MyArtWorksAdapter;
import com.obnenor.unicorn.adapter.MyArtWorksAdapterFactory;
import com.obnenor.unicorn.campaigns.CampaignsPresenter;
import com.obnenor.unicorn.create_chooser.CreateChooserDialog;
import com.obnenor.unicorn.create_chooser.CreateChooserDialogMembersInjector;
import com.obnenor.unicorn.create_chooser.CreateChooserPresenter;
import com.obnenor.unicorn.finishnow.FinishNowFragment;
import com.obnenor.unicorn.finishnow.FinishNowFragmentMembersInjector;
import com.obnenor.unicorn.finishnow.FinishNowPresenter;
import com.obnenor.unicorn.game_complete.GameCompleteDialog;
import com.obnenor.unicorn.game_complete.GameCompleteDialogMembersInjector;
import com.obnenor.unicorn.game_complete.GameCompletePresenter;
import com.obnenor.unicorn.game_complete.GameCompletePresenterFactory;
import com.obnenor.unicorn.games.GamesAdapter;
import com.obnenor.unicorn.games.GamesAdapterFactory;
import com.obnenor.unicorn.games.GamesFragment;
import com.obnenor.unicorn.games.GamesFragmentMembersInjector;
import com.obnenor.unicorn.games.GamesPresenter;
import com.obnenor.unicorn.games.GamesPresenterFactory;
import com.obnenor.unicorn.intro.OnBoardingFragment;
import com.obnenor.unicorn.intro.OnBoardingFragmentMembersInjector;
import com.obnenor.unicorn.intro.OnBoardingPresenter;
import com.obnenor.unicorn.intro.OnBoardingPresenterFactory;
import com.obnenor.unicorn.promo.ToolInAppDialog;
import com.obnenor.unicorn.promo.ToolInAppDialogInjector;
import com.obnenor.unicorn.promo.reward.multiply.MultiplyToolRewardDialog;
import com.obnenor.unicorn.promo.reward.multiply.MultiplyToolRewardDialogInjector;
import com.obnenor.unicorn.promo.reward.multiply.MultiplyToolRewardPresenter;
import com.obnenor.unicorn.promo.reward.simple.SimpleToolRewardDialog;
import com.obnenor.unicorn.promo.reward.simple.SimpleToolRewardDialogInjector;
import com.obnenor.unicorn.promo.reward.simple.SimpleToolRewardPresenter;
import com.obnenor.unicorn.splash.SplashFragment;
import com.obnenor.unicorn.splash.SplashFragmentInjector;
import com.obnenor.unicorn.splash.SplashPresenter;
import com.obnenor.unicorn.splash.VideoSplashFragment;
import com.obnenor.unicorn.splash.VideoSplashFragmentInjector;
import com.obnenor.unicorn.splash.VideoSplashPresenter;
import com.obnenor.unicorn.tweak.TweakFragment;
import com.obnenor.unicorn.tweak.TweakFragmentInjector;
import com.obnenor.unicorn.utils.ConfigHolder;
import com.obnenor.unicorn.utils.ShareHelper;
import com.obnenor.unicorn.utils.ShareHelperFactory;
import com.obnenor.unicorn.utils.AppPreferences;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import io.realm.Realm;

import javax.inject.Provider;

import rewarded.RewardedAdController;

/**
 * Entry point for the component; the only way to create one is builder() followed by build(),
 * since the implementation class is private.
 */
public final class DaggerAppComponent {
  /**
   * Returns a new Builder on every call, so separate builders share no module state.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects the modules for one or more components. appModule must be set before build(), while
   * campaignsModule is filled with a default during build() when it is still null.
   */
  public static final class Builder {
    /**
     * Stays null until appModule(...) is called. build() rejects the builder if it is still null
     * at that point.
     */
    private AppSubcomponent appModule;
    /**
     * Stays null until the first build(), which stores a default here. A second build() on the
     * same Builder therefore reuses that same CampaignsModule.
     */
    private CampaignsModule campaignsModule;

    /**
     * Private so that instances come only from DaggerAppComponent.builder().
     */
    private Builder() {}

    public Builder appModule(AppSubcomponent appModule) {
      // The module goes through Preconditions.checkNotNull before it is stored, so a null argument is
      // caught at the call site rather than in build().
      this.appModule = Preconditions.checkNotNull(appModule);
      // Returning the builder allows chaining, for example
      // DaggerAppComponent.builder().appModule(module).build().
      return this;
    }

    /**
     * Each call returns a new AppComponentImpl with its own set of providers. Providers wrapped in
     * DoubleCheck are therefore per component, not shared across builds.
     */
    public FragmentInjector build() {
      // The default is written back into the field rather than kept in a local, so later builds
      // from the same builder receive this same module instance instead of a new one.
      if (campaignsModule == null) {
        this.campaignsModule = new CampaignsModule();
      }
      // appModule has no default. Preconditions.checkBuilderRequirement is given the class so the check can name
      // AppSubcomponent if it was never supplied.
      Preconditions.checkBuilderRequirement(appModule, AppSubcomponent.class);
      // Every build() constructs a new component, so two builds from one builder give two
      // independent sets of memoized providers. Both components still see the same AppSubcomponent
      // and CampaignsModule references.
      return new AppComponentImpl(campaignsModule, appModule);
    }
  }

  /**
   * Implements every FragmentInjector overload by delegating to a private fill method. Its state
   * is the AppSubcomponent reference plus providers assigned once in initialize. Providers wrapped
   * in DoubleCheck hand out one shared instance per component, while create methods hand out a new
   * object per injection.
   */
  private static final class AppComponentImpl implements FragmentInjector {
    private final AppComponentImpl self = this;

    /**
     * Each provider field is assigned once in initialize and never reassigned afterwards. Field
     * names do not follow their types: this one yields a ToolManager read from getToolsHelper.
     */
    private Provider<ToolManager> analyticsProvider;

    /**
     * Yields the PictureRepository from getPictureRepository. It feeds the ArtworkPresenter2,
     * ArtworkPresenter and GamesAdapter factories.
     */
    private Provider<PictureRepository> sessionProvider;

    /**
     * Reads getCampaignsPresenter on each get(). Five of the factories in initialize take it.
     */
    private Provider<CampaignsPresenter> provideCampaignsPresenterProvider;

    /**
     * Despite its name, this provider yields the AnalyticsTracker from getAnalyticsTracker.
     */
    private Provider<AnalyticsTracker> billingManagerProvider;

    /**
     * Despite its name, this provider yields AppPreferences from getUserPreferences. Several
     * factories read it, including the MyArtWorksAdapter factory and the CampaignPresenterFactory.
     */
    private Provider<AppPreferences> pictureRepositoryProvider;

    /**
     * Yields the RewardedAdController from getRewardedAdController. The two artwork presenter
     * factories take it.
     */
    private Provider<RewardedAdController> dataManagerProvider;

    /**
     * Yields the ConfigHolder from getFeatureConfig. It is the provider passed to the most
     * factories in initialize.
     */
    private Provider<ConfigHolder> utilsProvider;

    /**
     * Memoized ArtworkPresenter2. The first get() builds it, and every later get() on this
     * component returns that same instance, so all ArtFragments injected here share one presenter.
     */
    private Provider<ArtworkPresenter2> provider;

    /**
     * Wraps getAdvertizer. Only the banner presenter factory uses it; fillArtFragment reads the
     * getter directly instead.
     */
    private Provider<Advertizer> provideAdvertizerProvider;

    /**
     * Despite its name, this provider yields GandalfAnalytics and feeds only the banner presenter
     * factory.
     */
    private Provider<GandalfAnalytics> provideSettingsManagerProvider;

    /**
     * Memoized BannerPresenter built by CampaignPresenterFactory. It is the only provider built
     * with the CampaignsModule, so any change to that module reaches the graph through here.
     */
    private Provider<BannerPresenter> provideBannerManagerProvider;

    /**
     * Wraps getRealm for the MyArtWorksAdapter factory. The fill methods call getRealm themselves.
     */
    private Provider<Realm> realmProvider;

    /**
     * Memoized MyArtWorksAdapter. Every MyArtWorkFragment injected by one component receives the
     * same adapter object.
     */
    private Provider<MyArtWorksAdapter> provider2;

    /**
     * Wraps getContext. It feeds the ShareHelper and GamesAdapter factories.
     */
    private Provider<Context> contextProvider;

    /**
     * ShareHelper factory without DoubleCheck, so each get() produces whatever the factory
     * produces on that call. It is used only as an input to the ArtworkPresenter factory.
     */
    private Provider<ShareHelper> resourceProvider;

    /**
     * Memoized ArtworkPresenter shared by every SharingFragment injected here. It is a different
     * type and a different instance from the ArtworkPresenter2 in provider.
     */
    private Provider<ArtworkPresenter> provider3;

    /**
     * Memoized OnBoardingPresenter, built from the analytics, preferences and campaigns providers.
     */
    private Provider<OnBoardingPresenter> provider4;

    /**
     * GamesAdapter factory without DoubleCheck. Its only consumer is the factory behind provider5.
     */
    private Provider<GamesAdapter> gamesAdapterProvider;

    /**
     * Memoized GamesPresenter. Each GamesFragment injected by this component gets the same one.
     */
    private Provider<GamesPresenter> provider5;

    /**
     * Memoized GameCompletePresenter. Its factory takes, in order, the ConfigHolder,
     * AnalyticsTracker and AppPreferences providers.
     */
    private Provider<GameCompletePresenter> provider6;

    /**
     * Shared by the create and fill methods, which call its getters at injection time. The same
     * reference is handed to every adapter in initialize.
     */
    private final AppSubcomponent appModule;

    private AppComponentImpl(CampaignsModule campaignsModuleParam, AppSubcomponent appModuleParam) {
      // Must come before initialize, because initialize builds the adapters from this field rather
      // than from its parameter. With the order reversed, every adapter would hold null and its
      // first get() would throw NullPointerException.
      this.appModule = appModuleParam;
      initialize(campaignsModuleParam, appModuleParam);

    }
    /**
     * Builds a new DailyArtPresenter per call from four getters, read left to right.
     * Preconditions.checkNotNullFromComponent throws NullPointerException as soon as one getter
     * returns null, so the getters after it are never called.
     */
    private DailyArtPresenter createBannerFlowPresenter() {
      return new DailyArtPresenter(Preconditions.checkNotNullFromComponent(appModule.getCampaignsPresenter()), Preconditions.checkNotNullFromComponent(appModule.getRewardedAdController()), Preconditions.checkNotNullFromComponent(appModule.getPremiumPictureManager()), Preconditions.checkNotNullFromComponent(appModule.getUserPreferences()));
    }

    /**
     * Builds a new SelfiePresenter per CameraFragment injection from the campaigns presenter, the
     * rewarded ad controller and the subscription manager.
     */
    private SelfiePresenter createCameraPresenter() {
      return new SelfiePresenter(Preconditions.checkNotNullFromComponent(appModule.getCampaignsPresenter()), Preconditions.checkNotNullFromComponent(appModule.getRewardedAdController()), Preconditions.checkNotNullFromComponent(appModule.getSubscriptionManager()));
    }

    /**
     * Creates a separate CategoryPicturesAdapter for each ImagesFragment. It is not memoized, so
     * two fragments never share an adapter.
     */
    private CategoryPicturesAdapter createCategoryPicturesAdapter() {
      return new CategoryPicturesAdapter(Preconditions.checkNotNullFromComponent(appModule.getContext()), Preconditions.checkNotNullFromComponent(appModule.getUserPreferences()), Preconditions.checkNotNullFromComponent(appModule.getFeatureConfig()));
    }

    /**
     * A new CreateChooserPresenter per dialog, built only from the AnalyticsTracker.
     */
    private CreateChooserPresenter createCreateChooserPresenter() {
      return new CreateChooserPresenter(Preconditions.checkNotNullFromComponent(appModule.getAnalyticsTracker()));
    }

    /**
     * A new FinishNowPresenter per fragment. Its arguments are campaigns presenter, analytics
     * tracker and rewarded ad controller, in that order.
     */
    private FinishNowPresenter createFinishNowPresenter() {
      return new FinishNowPresenter(Preconditions.checkNotNullFromComponent(appModule.getCampaignsPresenter()), Preconditions.checkNotNullFromComponent(appModule.getAnalyticsTracker()), Preconditions.checkNotNullFromComponent(appModule.getRewardedAdController()));
    }

    /**
     * A new GamePresenter per GamePremiumDialog, built from the context, the picture repository
     * and the campaigns presenter.
     */
    private GamePresenter createGamePremiumPresenter() {
      return new GamePresenter(Preconditions.checkNotNullFromComponent(appModule.getContext()), Preconditions.checkNotNullFromComponent(appModule.getPictureRepository()), Preconditions.checkNotNullFromComponent(appModule.getCampaignsPresenter()));
    }

    /**
     * Wires the providers in dependency order. Java passes each field's current value to a
     * factory, so a provider used as a factory argument must already be assigned on an earlier
     * line or the factory would receive null. The method reads no getter itself.
     */
    private void initialize(final CampaignsModule campaignsModuleParam,
        final AppSubcomponent appModuleParam) {
      // The getter adapters come first because every memoized provider below is built from them.
      this.analyticsProvider = new AnalyticsProvider(appModule);
      this.sessionProvider = new SessionProvider(appModule);
      this.provideCampaignsPresenterProvider = new CampaignsPresenterProvider(appModule);
      this.billingManagerProvider = new BillingManagerProvider(appModule);
      this.pictureRepositoryProvider = new PictureRepositoryProvider(appModule);
      this.dataManagerProvider = new DataManagerProvider(appModule);
      this.utilsProvider = new UtilsProvider(appModule);
      // Depends on seven providers assigned on the previous lines. DoubleCheck defers building the
      // ArtworkPresenter2 until the first get().
      this.provider = DoubleCheck.provider(ArtworkPresenter2Factory.create(analyticsProvider, sessionProvider, provideCampaignsPresenterProvider, billingManagerProvider, pictureRepositoryProvider, dataManagerProvider, utilsProvider));
      this.provideAdvertizerProvider = new AdvertizerProvider(appModule);
      this.provideSettingsManagerProvider = new SettingsProvider(appModule);
      // The only place campaignsModuleParam is used. Besides the module it needs the advertizer
      // and settings adapters from the two lines above.
      this.provideBannerManagerProvider = DoubleCheck.provider(CampaignPresenterFactory.create(campaignsModuleParam, provideAdvertizerProvider, provideCampaignsPresenterProvider, provideSettingsManagerProvider, utilsProvider, pictureRepositoryProvider));
      this.realmProvider = new RealmProvider(appModule);
      // realmProvider must be assigned on the line above before this factory captures it.
      this.provider2 = DoubleCheck.provider(MyArtWorksAdapterFactory.create(pictureRepositoryProvider, realmProvider));
      this.contextProvider = new ContextProvider(appModule);
      // resourceProvider and gamesAdapterProvider are stored as the factory results themselves,
      // without DoubleCheck, so every get() on them goes straight to the factory. The presenter
      // and adapter providers around them are wrapped.
      this.resourceProvider = ShareHelperFactory.create(contextProvider);
      // Uses resourceProvider, assigned just above, together with seven of the getter adapters.
      this.provider3 = DoubleCheck.provider(ArtworkPresenterFactory.create(billingManagerProvider, provideCampaignsPresenterProvider, sessionProvider, resourceProvider, utilsProvider, pictureRepositoryProvider, dataManagerProvider, analyticsProvider));
      this.provider4 = DoubleCheck.provider(OnBoardingPresenterFactory.create(billingManagerProvider, pictureRepositoryProvider, provideCampaignsPresenterProvider));
      this.gamesAdapterProvider = GamesAdapterFactory.create(contextProvider, sessionProvider, utilsProvider);
      // gamesAdapterProvider has to be assigned on the previous line, because this factory takes
      // it as its only input.
      this.provider5 = DoubleCheck.provider(GamesPresenterFactory.create(gamesAdapterProvider));
      this.provider6 = DoubleCheck.provider(GameCompletePresenterFactory.create(utilsProvider, billingManagerProvider, pictureRepositoryProvider));
    }

    /**
     * Each inject overload forwards to the matching fill method and drops its return value. An
     * exception from a getter inside the fill propagates out of inject.
     */
    @Override
    public void inject(ImagesFragment imagesFragment) {
      fillImagesFragment(imagesFragment);
    }

    @Override
    public void inject(BannerDailyPicFragment bannerDailyPicFragment) {
      fillBannerDailyPicFragment(bannerDailyPicFragment);
    }

    @Override
    public void inject(GamePremiumDialog gamePremiumDialog) {
      fillGamePremiumDialog(gamePremiumDialog);
    }

    @Override
    public void inject(ArtFragment artFragment) {
      fillArtFragment(artFragment);
    }

    @Override
    public void inject(CameraFragment cameraFragment) {
      fillCameraFragment(cameraFragment);
    }

    @Override
    public void inject(PremiumFragment premiumFragment) {
      fillPremiumFragment(premiumFragment);
    }

    @Override
    public void inject(MultiplyToolRewardDialog multiplyToolRewardDialog) {
      fillMultiplyToolRewardDialog(multiplyToolRewardDialog);
    }

    /**
     * Unlike its neighbours, this entry point has its own method name rather than an inject
     * overload. Callers must use injectDailyPicPopoverDialog for this dialog.
     */
    @Override
    public void injectDailyPicPopoverDialog(DailyPicPopoverDialog dailyPicPopoverDialog) {
      fillDailyPicPopoverDialog(dailyPicPopoverDialog);
    }

    @Override
    public void inject(MainFragment mainFragment) {
      fillMainFragment(mainFragment);
    }

    @Override
    public void inject(SeasonGameFragment seasonGameFragment) {
      fillSeasonGameFragment(seasonGameFragment);
    }

    @Override
    public void inject(AdsPopoverDialog adsPopoverDialog) {
      fillAdsPopoverDialog(adsPopoverDialog);
    }

    @Override
    public void inject(SimpleToolRewardDialog simpleToolRewardDialog) {
      fillSimpleToolRewardDialog(simpleToolRewardDialog);
    }

    @Override
    public void inject(LibraryFragment libraryFragment) {
      fillLibraryFragment(libraryFragment);
    }

    @Override
    public void inject(OnBoardingFragment onBoardingFragment) {
      fillOnBoardingFragment(onBoardingFragment);
    }

    @Override
    public void inject(ImportedImagesFragment importedImagesFragment) {
      fillImportedImagesFragment(importedImagesFragment);
    }

    @Override
    public void inject(FinishNowFragment finishNowFragment) {
      fillFinishNowFragment(finishNowFragment);
    }

    @Override
    public void inject(ToolInAppDialog toolInAppDialog) {
      fillToolInAppDialog(toolInAppDialog);
    }

    @Override
    public void inject(GamesFragment gamesFragment) {
      fillGamesFragment(gamesFragment);
    }

    @Override
    public void inject(CreateChooserDialog createChooserDialog) {
      fillCreateChooserDialog(createChooserDialog);
    }

    @Override
    public void inject(VideoLoadingDialog videoLoadingDialog) {
    }

    @Override
    public void inject(VideoSplashFragment videoSplashFragment) {
      fillVideoSplashFragment(videoSplashFragment);
    }

    @Override
    public void inject(MyArtWorkFragment myArtWorkFragment) {
      fillMyArtWorkFragment(myArtWorkFragment);
    }

    @Override
    public void inject(TweakFragment tweakFragment) {
      fillTweakFragment(tweakFragment);
    }

    @Override
    public void inject(GameCompleteDialog gameCompleteDialog) {
      fillGameCompleteDialog(gameCompleteDialog);
    }

    @Override
    public void inject(
        UnlockPictureRewardDialog unlockPictureRewardDialog) {
      fillUnlockPictureRewardDialog(unlockPictureRewardDialog);
    }

    @Override
    public void inject(SharingFragment sharingFragment) {
      fillSharingFragment(sharingFragment);
    }

    @Override
    public void inject(BannerFlowFragment bannerFlowFragment) {
      fillBannerFlowFragment(bannerFlowFragment);
    }

    @Override
    public void inject(SplashFragment splashFragment) {
      fillSplashFragment(splashFragment);
    }

    /**
     * Fill methods return the instance they were given so calls can be chained, and the annotation
     * marks that result as ignorable. Setters run top to bottom, so a null from a later getter
     * leaves the earlier setters already applied.
     */
    @CanIgnoreReturnValue
    private AdsPopoverDialog fillAdsPopoverDialog(AdsPopoverDialog instance) {
      // Only the AnalyticsTracker is set on this dialog.
      AdsPopoverDialogInjector.setAnalytics(instance, Preconditions.checkNotNullFromComponent(appModule.getAnalyticsTracker()));
      return instance;
    }

    @CanIgnoreReturnValue
    private ArtFragment fillArtFragment(ArtFragment instance) {
      // The presenter comes from provider, an ArtworkPresenter2 behind DoubleCheck, rather than
      // from a create method like the other screens.
      ArtFragmentInjector.setPresenter(instance, provider.get());
      // Preferences, feature config and analytics tracker are read from their getters at the
      // moment of injection, not from the adapters wired in initialize.
      ArtFragmentInjector.setRxPreferences(instance, Preconditions.checkNotNullFromComponent(appModule.getUserPreferences()));
      ArtFragmentInjector.setRemoteConfigWrapper(instance, Preconditions.checkNotNullFromComponent(appModule.getFeatureConfig()));
      ArtFragmentInjector.setAnalyticsCombiner(instance, Preconditions.checkNotNullFromComponent(appModule.getAnalyticsTracker()));
      // setToolsHelper reads getToolsHelper directly rather than going through analyticsProvider,
      // which reads the same getter.
      ArtFragmentInjector.setToolsHelper(instance, Preconditions.checkNotNullFromComponent(appModule.getToolsHelper()));
      // Both the campaigns presenter and the advertizer come straight from their getters on every
      // injection.
      ArtFragmentInjector.setCampaignsPresenter(instance, Preconditions.checkNotNullFromComponent(appModule.getCampaignsPresenter()));
      ArtFragmentInjector.setAdvertizer(instance, Preconditions.checkNotNullFromComponent(appModule.getAdvertizer()));
      // The BannerPresenter is memoized, so every ArtFragment on this component shares one banner
      // manager, and also one ArtworkPresenter2 through provider.
      ArtFragmentInjector.setBannerManager(instance, provideBannerManagerProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    private BannerDailyPicFragment fillBannerDailyPicFragment(BannerDailyPicFragment instance) {
      // The single dependency here is the PictureRepository.
      BannerDailyPicFragmentInjector.setDataSource(instance, Preconditions.checkNotNullFromComponent(appModule.getPictureRepository()));
      return instance;
    }

    @CanIgnoreReturnValue
    private BannerFlowFragment fillBannerFlowFragment(BannerFlowFragment instance) {
      // The presenter is built fresh, so two BannerFlowFragment injections yield two separate
      // DailyArtPresenters, unlike the shared presenter ArtFragment receives. If getRealm on the
      // next lines returned null, the presenter and preferences would already be set when the
      // NullPointerException left inject.
      BannerFlowFragmentInjector.setPresenter(instance, createBannerFlowPresenter());
      BannerFlowFragmentInjector.setRxPreferences(instance, Preconditions.checkNotNullFromComponent(appModule.getUserPreferences()));
      BannerFlowFragmentInjector.setRealm(instance, Preconditions.checkNotNullFromComponent(appModule.getRealm()));
      BannerFlowFragmentInjector.setRemoteConfigWrapper(instance, Preconditions.checkNotNullFromComponent(appModule.getFeatureConfig()));
      BannerFlowFragmentInjector.setAnalyticsCombiner(instance, Preconditions.checkNotNullFromComponent(appModule.getAnalyticsTracker()));
      BannerFlowFragmentInjector.setCampaignsPresenter(instance, Preconditions.checkNotNullFromComponent(appModule.getCampaignsPresenter()));
      // setPreferences and setRxPreferences above both receive the value of getUserPreferences.
      BannerFlowFragmentInjector.setPreferences(instance, Preconditions.checkNotNullFromComponent(appModule.getUserPreferences()));
      BannerFlowFragmentInjector.setGandalfAnalytics(instance, Preconditions.checkNotNullFromComponent(appModule.getGandalfAnalytics()));
      // The full-screen ad helper and the daily picture helper are looked up from
      // getFullscreenAdLoader and getPremiumPictureManager on each injection.
      BannerFlowFragmentInjector.setFullScreenAdsHelper(instance, Preconditions.checkNotNullFromComponent(appModule.getFullscreenAdLoader()));
      BannerFlowFragmentInjector.setDailyPictureHelper(instance, Preconditions.checkNotNullFromComponent(appModule.getPremiumPictureManager()));
      // A new ShareHelper made from getContext, rather than a value from resourceProvider.
      BannerFlowFragmentInjector.setShareUtils(instance, createBannerFlowPromoHelper());
      return instance;
    }

    @CanIgnoreReturnValue
    private CameraFragment fillCameraFragment(CameraFragment instance) {
      // A fresh SelfiePresenter, followed by five values read directly from getters.
      CameraFragmentInjector.setPresenter(instance, createCameraPresenter());
      CameraFragmentInjector.setRxPreferences(instance, Preconditions.checkNotNullFromComponent(appModule.getUserPreferences()));
      CameraFragmentInjector.setAnalyticsCombiner(instance, Preconditions.checkNotNullFromComponent(appModule.getAnalyticsTracker()));
      CameraFragmentInjector.setFullScreenAdHelper(instance, Preconditions.checkNotNullFromComponent(appModule.getFullscreenAdLoader()));
      CameraFragmentInjector.setCampaignsPresenter(instance, Preconditions.checkNotNullFromComponent(appModule.getCampaignsPresenter()));
      CameraFragmentInjector.setGandalfAnalytics(instance, Preconditions.checkNotNullFromComponent(appModule.getGandalfAnalytics()));
      return instance;
    }

    @CanIgnoreReturnValue
    private CreateChooserDialog fillCreateChooserDialog(CreateChooserDialog instance) {
      // The presenter is the dialog's only dependency and is created for each injection.
      CreateChooserDialogMembersInjector.setPresenter(instance, createCreateChooserPresenter());
      return instance;
    }

    @CanIgnoreReturnValue
    private DailyPicPopoverDialog fillDailyPicPopoverDialog(DailyPicPopoverDialog instance) {
      // Analytics, preferences and picture repository, all read from their getters when the dialog
      // is injected.
      DailyPicPopoverDialogInjector.setAnalyticsCombiner(instance, Preconditions.checkNotNullFromComponent(appModule.getAnalyticsTracker()));
      DailyPicPopoverDialogInjector.setRxPreferences(instance, Preconditions.checkNotNullFromComponent(appModule.getUserPreferences()));
      DailyPicPopoverDialogInjector.setAppDataModel(instance, Preconditions.checkNotNullFromComponent(appModule.getPictureRepository()));
      return instance;
    }

    @CanIgnoreReturnValue
    private FinishNowFragment fillFinishNowFragment(FinishNowFragment instance) {
      // A fresh FinishNowPresenter for each fragment.
      FinishNowFragmentMembersInjector.setPresenter(instance, createFinishNowPresenter());
      return instance;
    }

    @CanIgnoreReturnValue
    private GameCompleteDialog fillGameCompleteDialog(GameCompleteDialog instance) {
      // provider6 is a DoubleCheck around GameCompletePresenterFactory, built from feature
      // config, billing client and resource manager.
      GameCompleteDialogMembersInjector.setPresenter(instance, provider6.get());
      return instance;
    }

    @CanIgnoreReturnValue
    private GamePremiumDialog fillGamePremiumDialog(GamePremiumDialog instance) {
      // The GamePresenter is created per dialog; the three following values are read live from
      // getters.
      GamePremiumDialogInjector.setPresenter(instance, createGamePremiumPresenter());
      GamePremiumDialogInjector.setAnalyticsCombiner(instance, Preconditions.checkNotNullFromComponent(appModule.getAnalyticsTracker()));
      GamePremiumDialogInjector.setRxPreferences(instance, Preconditions.checkNotNullFromComponent(appModule.getUserPreferences()));
      GamePremiumDialogInjector.setCampaignsPresenter(instance, Preconditions.checkNotNullFromComponent(appModule.getCampaignsPresenter()));
      return instance;
    }

    @CanIgnoreReturnValue
    private GamesFragment fillGamesFragment(GamesFragment instance) {
      // Because provider5 is memoized, every GamesFragment injected by this component receives the
      // same GamesPresenter.
      GamesFragmentMembersInjector.setPresenter(instance, provider5.get());
      return instance;
    }

    @CanIgnoreReturnValue
    private ImagesFragment fillImagesFragment(ImagesFragment instance) {
      // Realm and preferences are set before the adapter is created, so a failing getContext,
      // getUserPreferences or getFeatureConfig inside createCategoryPicturesAdapter leaves those
      // two fields already set.
      ImagesFragmentInjector.setRxPreferences(instance, Preconditions.checkNotNullFromComponent(appModule.getUserPreferences()));
      ImagesFragmentInjector.setRealm(instance, Preconditions.checkNotNullFromComponent(appModule.getRealm()));
      ImagesFragmentInjector.setCategoryPicturesAdapter(instance, createCategoryPicturesAdapter());
      return instance;
    }

    @CanIgnoreReturnValue
    private ImportedImagesFragment fillImportedImagesFragment(ImportedImagesFragment instance) {
      // Four values, each read from its getter at injection time with no memoization.
      ImportedImagesFragmentInjector.setRxPreferences(instance, Preconditions.checkNotNullFromComponent(appModule.getUserPreferences()));
      ImportedImagesFragmentInjector.setRealm(instance, Preconditions.checkNotNullFromComponent(appModule.getRealm()));
      ImportedImagesFragmentInjector.setAppDataModel(instance, Preconditions.checkNotNullFromComponent(appModule.getPictureRepository()));
      ImportedImagesFragmentInjector.setAnalytics(instance, Preconditions.checkNotNullFromComponent(appModule.getAnalyticsTracker()));
      return instance;
    }

    @CanIgnoreReturnValue
    private LibraryFragment fillLibraryFragment(LibraryFragment instance) {
      // Realm is set first, then preferences, then the presenter.
      LibraryFragmentInjector.setRealm(instance, Preconditions.checkNotNullFromComponent(appModule.getRealm()));
      LibraryFragmentInjector.setRxPreferences(instance, Preconditions.checkNotNullFromComponent(appModule.getUserPreferences()));
      // setPresenter on LibraryFragment receives getDeepLinkBannerPresenter directly rather than a
      // presenter built here.
      LibraryFragmentInjector.setPresenter(instance, Preconditions.checkNotNullFromComponent(appModule.getDeepLinkBannerPresenter()));
      return instance;
    }

    @CanIgnoreReturnValue
    private MainFragment fillMainFragment(MainFragment instance) {
      // Only the preferences are injected into this fragment.
      MainFragmentInjector.setRxPreferences(instance, Preconditions.checkNotNullFromComponent(appModule.getUserPreferences()));
      return instance;
    }

    @CanIgnoreReturnValue
    private MultiplyToolRewardDialog fillMultiplyToolRewardDialog(
        MultiplyToolRewardDialog instance) {
      // A new MultiplyToolRewardPresenter for each dialog.
      MultiplyToolRewardDialogInjector.setPresenter(instance, createMultiplyToolRewardPresenter());
      return instance;
    }

    @CanIgnoreReturnValue
    private MyArtWorkFragment fillMyArtWorkFragment(MyArtWorkFragment instance) {
      // PicturesPresenter is built with no arguments, and a new one is made for every injection.
      MyArtWorkFragmentInjector.setPresenter(instance, new PicturesPresenter());
      MyArtWorkFragmentInjector.setRealm(instance, Preconditions.checkNotNullFromComponent(appModule.getRealm()));
      MyArtWorkFragmentInjector.setRxPreferences(instance, Preconditions.checkNotNullFromComponent(appModule.getUserPreferences()));
      MyArtWorkFragmentInjector.setAnalyticsCombiner(instance, Preconditions.checkNotNullFromComponent(appModule.getAnalyticsTracker()));
      MyArtWorkFragmentInjector.setAppDataModel(instance, Preconditions.checkNotNullFromComponent(appModule.getPictureRepository()));
      // The adapter comes from provider2, a DoubleCheck over MyArtWorksAdapterFactory fed by
      // the resource manager and realm adapters.
      MyArtWorkFragmentInjector.setMyArtPicturesAdapter(instance, provider2.get());
      return instance;
    }

    @CanIgnoreReturnValue
    private OnBoardingFragment fillOnBoardingFragment(OnBoardingFragment instance) {
      // The OnBoardingPresenter is memoized, so repeated injections on one component share it.
      OnBoardingFragmentMembersInjector.injectPresenter(instance, provider4.get());
      return instance;
    }

    @CanIgnoreReturnValue
    private PremiumFragment fillPremiumFragment(PremiumFragment instance) {
      // All five values come straight from AppSubcomponent getters; no presenter is built here.
      PremiumFragmentInjector.setAnalyticsCombiner(instance, Preconditions.checkNotNullFromComponent(appModule.getAnalyticsTracker()));
      PremiumFragmentInjector.setRxPreferences(instance, Preconditions.checkNotNullFromComponent(appModule.getUserPreferences()));
      // setPurchaseController receives the value of getSubscriptionManager, the same getter that feeds
      // SelfiePresenter.
      PremiumFragmentInjector.setPurchaseController(instance, Preconditions.checkNotNullFromComponent(appModule.getSubscriptionManager()));
      PremiumFragmentInjector.setGandalfAnalytics(instance, Preconditions.checkNotNullFromComponent(appModule.getGandalfAnalytics()));
      PremiumFragmentInjector.setNotificationWrapper(instance, Preconditions.checkNotNullFromComponent(appModule.getNotificationHelper()));
      return instance;
    }

    @CanIgnoreReturnValue
    private SeasonGameFragment fillSeasonGameFragment(SeasonGameFragment instance) {
      // The SeasonGamePresenter is new per injection; the seven values after it come from live
      // getter calls.
      SeasonGameFragmentInjector.setPresenter(instance, createSeasonGamePresenter());
      SeasonGameFragmentInjector.setRealm(instance, Preconditions.checkNotNullFromComponent(appModule.getRealm()));
      SeasonGameFragmentInjector.setRxPreferences(instance, Preconditions.checkNotNullFromComponent(appModule.getUserPreferences()));
      SeasonGameFragmentInjector.setAnalyticsCombiner(instance, Preconditions.checkNotNullFromComponent(appModule.getAnalyticsTracker()));
      SeasonGameFragmentInjector.setCampaignsPresenter(instance, Preconditions.checkNotNullFromComponent(appModule.getCampaignsPresenter()));
      SeasonGameFragmentInjector.setGandalfAnalytics(instance, Preconditions.checkNotNullFromComponent(appModule.getGandalfAnalytics()));
      SeasonGameFragmentInjector.setFullScreenAdHelper(instance, Preconditions.checkNotNullFromComponent(appModule.getFullscreenAdLoader()));
      SeasonGameFragmentInjector.setAppDataModel(instance, Preconditions.checkNotNullFromComponent(appModule.getPictureRepository()));
      return instance;
    }

    @CanIgnoreReturnValue
    private SharingFragment fillSharingFragment(SharingFragment instance) {
      // Analytics, campaigns presenter and picture repository are set before the memoized
      // ArtworkPresenter is requested.
      SharingFragmentInjector.setAnalyticsCombiner(instance, Preconditions.checkNotNullFromComponent(appModule.getAnalyticsTracker()));
      SharingFragmentInjector.setCampaignsPresenter(instance, Preconditions.checkNotNullFromComponent(appModule.getCampaignsPresenter()));
      SharingFragmentInjector.setAppDataModel(instance, Preconditions.checkNotNullFromComponent(appModule.getPictureRepository()));
      // provider3 is the DoubleCheck over ArtworkPresenterFactory, not the ArtworkPresenter2
      // that ArtFragment receives.
      SharingFragmentInjector.setPresenter(instance, provider3.get());
      // A new ShareHelper from getContext, like the one BannerFlowFragment receives.
      SharingFragmentInjector.setShareUtils(instance, createBannerFlowPromoHelper());
      SharingFragmentInjector.setRxPreferences(instance, Preconditions.checkNotNullFromComponent(appModule.getUserPreferences()));
      return instance;
    }

    @CanIgnoreReturnValue
    private SimpleToolRewardDialog fillSimpleToolRewardDialog(SimpleToolRewardDialog instance) {
      // A new SimpleToolRewardPresenter for each dialog.
      SimpleToolRewardDialogInjector.setPresenter(instance, createSimpleToolRewardPresenter());
      return instance;
    }

    @CanIgnoreReturnValue
    private SplashFragment fillSplashFragment(SplashFragment instance) {
      // SplashPresenter takes no arguments and is created for each injection.
      SplashFragmentInjector.setPresenter(instance, new SplashPresenter());
      SplashFragmentInjector.setRxPreferences(instance, Preconditions.checkNotNullFromComponent(appModule.getUserPreferences()));
      return instance;
    }

    @CanIgnoreReturnValue
    private ToolInAppDialog fillToolInAppDialog(ToolInAppDialog instance) {
      // The presenter is taken from getToolInAppPresenter as it stands, with no presenter built
      // here.
      ToolInAppDialogInjector.setPresenter(instance, Preconditions.checkNotNullFromComponent(appModule.getToolInAppPresenter()));
      ToolInAppDialogInjector.setCampaignsPresenter(instance, Preconditions.checkNotNullFromComponent(appModule.getCampaignsPresenter()));
      return instance;
    }

    @CanIgnoreReturnValue
    private TweakFragment fillTweakFragment(TweakFragment instance) {
      // Presenter and in-app manager both come directly from their getters.
      TweakFragmentInjector.setPresenter(instance, Preconditions.checkNotNullFromComponent(appModule.getTweakPresenter()));
      TweakFragmentInjector.setInAppManager(instance, Preconditions.checkNotNullFromComponent(appModule.getPurchaseManager()));
      return instance;
    }

    @CanIgnoreReturnValue
    private UnlockPictureRewardDialog fillUnlockPictureRewardDialog(
        UnlockPictureRewardDialog instance) {
      // Five values, each looked up live, so each injection sees whatever the getters return at
      // that moment.
      UnlockPictureRewardDialogInjector.setAnalyticsCombiner(instance, Preconditions.checkNotNullFromComponent(appModule.getAnalyticsTracker()));
      UnlockPictureRewardDialogInjector.setCampaignsPresenter(instance, Preconditions.checkNotNullFromComponent(appModule.getCampaignsPresenter()));
      UnlockPictureRewardDialogInjector.setGandalfAnalytics(instance, Preconditions.checkNotNullFromComponent(appModule.getGandalfAnalytics()));
      UnlockPictureRewardDialogInjector.setFullScreenAdHelper(instance, Preconditions.checkNotNullFromComponent(appModule.getFullscreenAdLoader()));
      // setRewardedVideoManager receives getRewardedAdController, the same getter DataManagerProvider
      // exposes as a RewardedAdController.
      UnlockPictureRewardDialogInjector.setRewardedVideoManager(instance, Preconditions.checkNotNullFromComponent(appModule.getRewardedAdController()));
      return instance;
    }

    @CanIgnoreReturnValue
    private VideoSplashFragment fillVideoSplashFragment(VideoSplashFragment instance) {
      // VideoSplashPresenter takes no arguments; nothing else is injected.
      VideoSplashFragmentInjector.setPresenter(instance, new VideoSplashPresenter());
      return instance;
    }

    /**
     * Takes the rewarded ad controller, GandalfAnalytics and the ToolManager from getToolsHelper.
     * The simple variant below adds the campaigns presenter as a fourth argument.
     */
    private MultiplyToolRewardPresenter createMultiplyToolRewardPresenter() {
      return new MultiplyToolRewardPresenter(Preconditions.checkNotNullFromComponent(appModule.getRewardedAdController()), Preconditions.checkNotNullFromComponent(appModule.getGandalfAnalytics()), Preconditions.checkNotNullFromComponent(appModule.getToolsHelper()));
    }

    /**
     * Arguments in order: campaigns presenter, rewarded ad controller, user preferences, analytics
     * tracker.
     */
    private SeasonGamePresenter createSeasonGamePresenter() {
      return new SeasonGamePresenter(Preconditions.checkNotNullFromComponent(appModule.getCampaignsPresenter()), Preconditions.checkNotNullFromComponent(appModule.getRewardedAdController()), Preconditions.checkNotNullFromComponent(appModule.getUserPreferences()), Preconditions.checkNotNullFromComponent(appModule.getAnalyticsTracker()));
    }

    /**
     * Returns a new ShareHelper on every call, so BannerFlowFragment and SharingFragment never
     * share one.
     */
    private ShareHelper createBannerFlowPromoHelper() {
      return new ShareHelper(Preconditions.checkNotNullFromComponent(appModule.getContext()));
    }

    /**
     * Same first three arguments as the multiply presenter, plus the campaigns presenter.
     */
    private SimpleToolRewardPresenter createSimpleToolRewardPresenter() {
      return new SimpleToolRewardPresenter(Preconditions.checkNotNullFromComponent(appModule.getRewardedAdController()), Preconditions.checkNotNullFromComponent(appModule.getGandalfAnalytics()), Preconditions.checkNotNullFromComponent(appModule.getToolsHelper()), Preconditions.checkNotNullFromComponent(appModule.getCampaignsPresenter()));
    }

    /**
     * Adapters of this kind keep only the AppSubcomponent reference and call its getter on every
     * get(). Nothing is read at construction, and each call returns whatever the getter returns at
     * that time, passed through Preconditions.checkNotNullFromComponent.
     */
    private static final class AnalyticsProvider implements Provider<ToolManager> {
      private final AppSubcomponent appModule;

      AnalyticsProvider(AppSubcomponent appModule) {
        this.appModule = appModule;
      }

      @Override
      public ToolManager get() {
        return Preconditions.checkNotNullFromComponent(appModule.getToolsHelper());
      }
    }

    /**
     * Supplies a PictureRepository from getPictureRepository, the same source the fill methods use for
     * their "AppDataModel" and "DataSource" setters.
     */
    private static final class SessionProvider implements Provider<PictureRepository> {
      private final AppSubcomponent appModule;

      SessionProvider(AppSubcomponent appModule) {
        this.appModule = appModule;
      }

      @Override
      public PictureRepository get() {
        return Preconditions.checkNotNullFromComponent(appModule.getPictureRepository());
      }
    }

    /**
     * Supplies a CampaignsPresenter from getCampaignsPresenter. It feeds five factories, including
     * the banner presenter and both artwork presenters.
     */
    private static final class CampaignsPresenterProvider implements Provider<CampaignsPresenter> {
      private final AppSubcomponent appModule;

      CampaignsPresenterProvider(AppSubcomponent appModule) {
        this.appModule = appModule;
      }

      @Override
      public CampaignsPresenter get() {
        return Preconditions.checkNotNullFromComponent(appModule.getCampaignsPresenter());
      }
    }

    /**
     * Supplies an AnalyticsTracker from getAnalyticsTracker, the getter behind every
     * "AnalyticsCombiner" and "Analytics" setter.
     */
    private static final class BillingManagerProvider implements Provider<AnalyticsTracker> {
      private final AppSubcomponent appModule;

      BillingManagerProvider(AppSubcomponent appModule) {
        this.appModule = appModule;
      }

      @Override
      public AnalyticsTracker get() {
        return Preconditions.checkNotNullFromComponent(appModule.getAnalyticsTracker());
      }
    }

    /**
     * Supplies AppPreferences from getUserPreferences, the getter behind every "RxPreferences"
     * setter.
     */
    private static final class PictureRepositoryProvider implements Provider<AppPreferences> {
      private final AppSubcomponent appModule;

      PictureRepositoryProvider(AppSubcomponent appModule) {
        this.appModule = appModule;
      }

      @Override
      public AppPreferences get() {
        return Preconditions.checkNotNullFromComponent(appModule.getUserPreferences());
      }
    }

    /**
     * Supplies a RewardedAdController from getRewardedAdController.
     */
    private static final class DataManagerProvider implements Provider<RewardedAdController> {
      private final AppSubcomponent appModule;

      DataManagerProvider(AppSubcomponent appModule) {
        this.appModule = appModule;
      }

      @Override
      public RewardedAdController get() {
        return Preconditions.checkNotNullFromComponent(appModule.getRewardedAdController());
      }
    }

    /**
     * Supplies a ConfigHolder from getFeatureConfig.
     */
    private static final class UtilsProvider implements Provider<ConfigHolder> {
      private final AppSubcomponent appModule;

      UtilsProvider(AppSubcomponent appModule) {
        this.appModule = appModule;
      }

      @Override
      public ConfigHolder get() {
        return Preconditions.checkNotNullFromComponent(appModule.getFeatureConfig());
      }
    }

    /**
     * Supplies an Advertizer from getAdvertizer. Its only consumer is the banner presenter
     * factory.
     */
    private static final class AdvertizerProvider implements Provider<Advertizer> {
      private final AppSubcomponent appModule;

      AdvertizerProvider(AppSubcomponent appModule) {
        this.appModule = appModule;
      }

      @Override
      public Advertizer get() {
        return Preconditions.checkNotNullFromComponent(appModule.getAdvertizer());
      }
    }

    /**
     * Supplies a GandalfAnalytics from getGandalfAnalytics, the getter behind every "GandalfAnalytics"
     * setter.
     */
    private static final class SettingsProvider implements Provider<GandalfAnalytics> {
      private final AppSubcomponent appModule;

      SettingsProvider(AppSubcomponent appModule) {
        this.appModule = appModule;
      }

      @Override
      public GandalfAnalytics get() {
        return Preconditions.checkNotNullFromComponent(appModule.getGandalfAnalytics());
      }
    }

    /**
     * Supplies a Realm from getRealm, the same getter the fill methods use for setRealm.
     */
    private static final class RealmProvider implements Provider<Realm> {
      private final AppSubcomponent appModule;

      RealmProvider(AppSubcomponent appModule) {
        this.appModule = appModule;
      }

      @Override
      public Realm get() {
        return Preconditions.checkNotNullFromComponent(appModule.getRealm());
      }
    }

    /**
     * Supplies a Context from getContext, for the ShareHelper and GamesAdapter factories.
     */
    private static final class ContextProvider implements Provider<Context> {
      private final AppSubcomponent appModule;

      ContextProvider(AppSubcomponent appModule) {
        this.appModule = appModule;
      }

      @Override
      public Context get() {
        return Preconditions.checkNotNullFromComponent(appModule.getContext());
      }
    }
  }
}
