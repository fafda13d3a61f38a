/*
 * Wires the app's fragment and dialog layer: for each screen class it sets that screen's
 * collaborators through a matching static setter class, and every value comes from one
 * ActivityComponent supplied at build time. A value reaches a screen by one of three routes: read
 * straight from an ActivityComponent getter at injection time, built fresh by a private create
 * method on each injection, or taken from a Provider field assembled once in initialize. The
 * Provider fields form a small graph. Adapter providers over the ActivityComponent feed factory
 * providers, which build the presenters and adapters. Instances come only through Builder, which
 * needs setAppDependencies before build. build then calls the constructor, which runs initialize
 * before any inject method can be reached.
 */
package com.obnenor.unicorn.di.component;

import android.content.Context;

import com.obnenor.advertizer.Advertizer;
import com.obnenor.unicorn.activity.fragment.AdsPopoverDialog;
import com.obnenor.unicorn.activity.fragment.ArtFragment;
import com.obnenor.unicorn.activity.fragment.BannerDailyPicFragment;
import com.obnenor.unicorn.activity.fragment.BannerFlowFragment;
import com.obnenor.unicorn.activity.fragment.CameraFragment;
import com.obnenor.unicorn.activity.fragment.DailyPicPopoverDialog;
import com.obnenor.unicorn.activity.fragment.GamePremiumDialog;
import com.obnenor.unicorn.activity.fragment.ImagesFragment;
import com.obnenor.unicorn.activity.fragment.ImportedImagesFragment;
import com.obnenor.unicorn.activity.fragment.LibraryFragment;
import com.obnenor.unicorn.activity.fragment.MainFragment;
import com.obnenor.unicorn.activity.fragment.MyArtWorkFragment;
import com.obnenor.unicorn.activity.fragment.PremiumFragment;
import com.obnenor.unicorn.activity.fragment.SeasonGameFragment;
import com.obnenor.unicorn.activity.fragment.SharingFragment;
import com.obnenor.unicorn.activity.fragment.UnlockPictureRewardDialog;
import com.obnenor.unicorn.activity.fragment.VideoLoadingDialog;
import com.obnenor.unicorn.activity.fragment.SeasonGameFragmentInjector;
import com.obnenor.unicorn.activity.fragment.SharingFragmentInjector;
import com.obnenor.unicorn.activity.fragment.UnlockPictureRewardDialogInjector;
import com.obnenor.unicorn.activity.fragment.AdsPopoverDialogInjector;
import com.obnenor.unicorn.activity.fragment.ArtFragmentInjector;
import com.obnenor.unicorn.activity.fragment.BannerDailyPicFragmentInjector;
import com.obnenor.unicorn.activity.fragment.BannerFlowFragmentInjector;
import com.obnenor.unicorn.activity.fragment.CameraFragmentInjector;
import com.obnenor.unicorn.activity.fragment.DailyPicPopoverDialogInjector;
import com.obnenor.unicorn.activity.fragment.GamePremiumDialogInjector;
import com.obnenor.unicorn.activity.fragment.ImagesFragmentInjector;
import com.obnenor.unicorn.activity.fragment.ImportedImagesFragmentInjector;
import com.obnenor.unicorn.activity.fragment.LibraryFragmentInjector;
import com.obnenor.unicorn.activity.fragment.MainFragmentInjector;
import com.obnenor.unicorn.activity.fragment.MyArtWorkFragmentInjector;
import com.obnenor.unicorn.activity.fragment.PremiumFragmentMembersInjector;
import com.obnenor.unicorn.adapter.CategoryPicturesAdapter;
import com.obnenor.unicorn.adapter.MyArtWorksAdapter;
import com.obnenor.unicorn.adapter.MyArtWorksAdapterFactory;
import com.obnenor.unicorn.ads.rewarded.RewardedManager;
import com.obnenor.unicorn.analytics.AnalyticsTracker;
import com.obnenor.unicorn.banner.BannerController;
import com.obnenor.unicorn.campaigns.CampaignTracker;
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
import com.obnenor.unicorn.di.module.CampaignsInteractorFactory;
import com.obnenor.unicorn.di.module.PresenterFactory;
import com.obnenor.unicorn.promo.ToolInAppDialog;
import com.obnenor.unicorn.promo.ToolInAppDialogInjector;
import com.obnenor.unicorn.promo.reward.multiply.MultiplyToolRewardDialog;
import com.obnenor.unicorn.promo.reward.multiply.MultiplyToolRewardDialogInjector;
import com.obnenor.unicorn.promo.reward.multiply.MultiplyToolRewardPresenter;
import com.obnenor.unicorn.promo.reward.simple.SimpleToolRewardDialog;
import com.obnenor.unicorn.promo.reward.simple.SimpleToolRewardDialogInjector;
import com.obnenor.unicorn.promo.reward.simple.SimpleToolRewardPresenter;
import com.obnenor.unicorn.data.PictureRepository;
import com.obnenor.unicorn.presenter.ArtCompletedPresenter;
import com.obnenor.unicorn.presenter.SharingPresenterFactory;
import com.obnenor.unicorn.presenter.ArtworkPresenter;
import com.obnenor.unicorn.presenter.CampaignsRepositoryFactory;
import com.obnenor.unicorn.presenter.DailyArtRewardPresenter;
import com.obnenor.unicorn.presenter.SelfieRewardPresenter;
import com.obnenor.unicorn.presenter.SeasonGamePresenter;
import com.obnenor.unicorn.presenter.PicturesPresenter;
import com.obnenor.unicorn.presenter.SeasonRewardPresenter;
import com.obnenor.unicorn.splash.SplashFragment;
import com.obnenor.unicorn.splash.SplashFragmentInjector;
import com.obnenor.unicorn.splash.SplashPresenter;
import com.obnenor.unicorn.splash.VideoSplashFragment;
import com.obnenor.unicorn.splash.VideoSplashFragmentInjector;
import com.obnenor.unicorn.splash.VideoSplashPresenter;
import com.obnenor.unicorn.boosters.ToolManager;
import com.obnenor.unicorn.tweak.TweakFragment;
import com.obnenor.unicorn.tweak.TweakFragmentInjector;
import com.obnenor.unicorn.utils.AppPreferences;
import com.obnenor.unicorn.utils.ImageSharer;
import com.obnenor.unicorn.utils.ContextWrapperFactory;
import com.obnenor.unicorn.utils.RemoteConfig;

import io.realm.z;

import javax.inject.Provider;

/**
 * Implements FragmentComponent by sending each public inject method to a private populate method
 * for the same screen type. The populate methods return their argument, but the inject methods
 * discard it, so every effect lands through the setters on the object passed in.
 */
public final class DaggerAppComponent implements FragmentComponent {
  /**
   * Used only as an input to MyArtWorksAdapterFactory in initialize.
   */
  private Provider<z> realmProvider;

  /**
   * Shared by the CampaignsRepositoryFactory, SharingPresenterFactory and GamesAdapterFactory
   * providers.
   */
  private Provider<PictureRepository> dataRepositoryProvider;

  /**
   * Read only by PresenterFactory, together with campaignsManagerProvider below.
   */
  private Provider<Advertizer> advertizerProvider;

  private Provider<CampaignTracker> campaignsManagerProvider;

  /**
   * The most widely shared input. It feeds the campaigns-repository, banner, sharing,
   * games-adapter and game-complete factories.
   */
  private Provider<RemoteConfig> settingsProvider;

  private final DaggerAppComponent self = this;

  /**
   * Built by PresenterFactory; its value is read only by populateArtFragment, as the
   * BannerController.
   */
  private Provider<BannerController> promoPresenterProvider;

  private Provider<Context> contextProvider;

  /**
   * Only consumed by SharingPresenterFactory. Screens that set an ImageSharer themselves get a
   * separate one from createContextHelper.
   */
  private Provider<ImageSharer> contextHelperProvider;

  private Provider<ToolManager> storeProvider;

  /**
   * Fed to six of the factories in initialize, more than any other adapter provider except
   * settingsProvider.
   */
  private Provider<AppPreferences> resourcesProvider;

  private Provider<RewardedManager> rewardedAdsProvider;

  private Provider<AnalyticsTracker> clientProvider;

  private Provider<CampaignsPresenter> campaignsPresenterProvider;

  /**
   * Despite the field name, this holds the ArtworkPresenter factory provider. Its value is read
   * only in populateArtFragment.
   */
  private Provider<ArtworkPresenter> campaignsRepositoryProvider;

  /**
   * Holds the ArtCompletedPresenter provider built by SharingPresenterFactory. Its value is read
   * only in populateSharingFragment.
   */
  private Provider<ArtCompletedPresenter> sharingPresenterProvider;

  private Provider<MyArtWorksAdapter> myArtWorksAdapterProvider;

  /**
   * Stored without d.b.a.a and used only as the input to GamesPresenterFactory.
   */
  private Provider<GamesAdapter> gamesModule;

  private Provider<GamesPresenter> gamesPresenterProvider;

  private Provider<OnBoardingPresenter> onBoardingPresenterProvider;

  private Provider<GameCompletePresenter> gameCompletePresenterProvider;

  /**
   * The single source of every value this component hands out. The create and populate methods
   * read this field, and the nested providers keep their own reference to the same object.
   */
  private final ActivityComponent dependencies;

  /**
   * Private so that instances come only from Builder.build. The field is stored before initialize
   * runs, although initialize receives the same object as a parameter.
   */
  private DaggerAppComponent(CampaignsInteractorFactory campaignsInteractorFactoryParam, ActivityComponent dependencies) {
    this.dependencies = dependencies;
    initialize(campaignsInteractorFactoryParam, dependencies);
  }

  /**
   * Returns a new SeasonRewardPresenter on every call, so each BannerFlowFragment injection gets
   * its own instance. Its four arguments are read from the ActivityComponent getters at call time.
   */
  private SeasonRewardPresenter createBannerFlowPresenter() {
    return new SeasonRewardPresenter(d.b.b_2.e(dependencies.getCampaignsPresenter()), d.b.b_2.e(dependencies.getRewardedAdLoader()), d.b.b_2.e(dependencies.getSupportManager()), d.b.b_2.e(dependencies.getRxPreferences()));
  }

  /**
   * The returned Builder must be given setAppDependencies before build is called.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Builds a new SelfieRewardPresenter each time. Only populateCameraFragment calls it, so every
   * CameraFragment gets a distinct presenter.
   */
  private SelfieRewardPresenter createCameraPresenter() {
    return new SelfieRewardPresenter(d.b.b_2.e(dependencies.getCampaignsPresenter()), d.b.b_2.e(dependencies.getRewardedAdLoader()), d.b.b_2.e(dependencies.getPurchaseController()));
  }

  /**
   * Builds a new adapter per ImagesFragment injection from the context, the preferences and the
   * preference helper getters.
   */
  private CategoryPicturesAdapter createCategoryPicturesAdapter() {
    return new CategoryPicturesAdapter(d.b.b_2.e(dependencies.getContext()), d.b.b_2.e(dependencies.getRxPreferences()), d.b.b_2.e(dependencies.getPreferenceHelper()));
  }

  /**
   * The chooser presenter depends only on analytics and is rebuilt for every CreateChooserDialog.
   */
  private CreateChooserPresenter createCreateChooserPresenter() {
    return new CreateChooserPresenter(d.b.b_2.e(dependencies.getAnalytics()));
  }

  /**
   * Builds a new FinishNowPresenter for each FinishNowFragment from the campaigns presenter,
   * analytics and rewarded-ad loader.
   */
  private FinishNowPresenter createFinishNowPresenter() {
    return new FinishNowPresenter(d.b.b_2.e(dependencies.getCampaignsPresenter()), d.b.b_2.e(dependencies.getAnalytics()), d.b.b_2.e(dependencies.getRewardedAdLoader()));
  }

  /**
   * This SeasonGamePresenter goes to GamePremiumDialog, not to SeasonGameFragment.
   */
  private SeasonGamePresenter createGamePremiumPresenter() {
    return new SeasonGamePresenter(d.b.b_2.e(dependencies.getContext()), d.b.b_2.e(dependencies.getAppDataModel()), d.b.b_2.e(dependencies.getCampaignsPresenter()));
  }

  /**
   * Builds every Provider field once. Order matters: each factory create call receives the current
   * value of the fields it names, so an adapter provider must be assigned before the line that
   * passes it. Moving the resourcesProvider assignment below the CampaignsRepositoryFactory call,
   * for example, would hand that factory a null field. The adapter providers call
   * ActivityComponent getters only inside get(), so creating them here reads nothing from the
   * dependencies yet.
   */
  private void initialize(final CampaignsInteractorFactory campaignsInteractorFactoryParam, final ActivityComponent dependencies) {
    this.storeProvider = new StoreProvider(dependencies);
    this.dataRepositoryProvider = new DataRepositoryProvider(dependencies);
    this.campaignsPresenterProvider = new CampaignsPresenterProvider(dependencies);
    this.clientProvider = new ClientProvider(dependencies);
    this.resourcesProvider = new ResourcesProvider(dependencies);
    this.rewardedAdsProvider = new RewardedAdsProvider(dependencies);
    this.settingsProvider = new SettingsProvider(dependencies);
    // Takes seven adapter providers, all assigned just above. The factory provider is passed
    // through d.b.a.a before it is stored, as are the other presenter and adapter factories here
    // except ContextWrapperFactory and GamesAdapterFactory.
    this.campaignsRepositoryProvider = d.b.a.a(CampaignsRepositoryFactory.create(storeProvider, dataRepositoryProvider, campaignsPresenterProvider, clientProvider, resourcesProvider, rewardedAdsProvider, settingsProvider));
    this.advertizerProvider = new AdvertizerProvider(dependencies);
    this.campaignsManagerProvider = new CampaignsManagerProvider(dependencies);
    // This is the only place the campaignsInteractorFactoryParam from Builder is used. Two of its
    // inputs, advertizerProvider and campaignsManagerProvider, are assigned just above for this
    // call.
    this.promoPresenterProvider = d.b.a.a(PresenterFactory.create(campaignsInteractorFactoryParam, advertizerProvider, campaignsPresenterProvider, campaignsManagerProvider, settingsProvider, resourcesProvider));
    this.realmProvider = new RealmProvider(dependencies);
    // Needs realmProvider, which is assigned on the line above.
    this.myArtWorksAdapterProvider = d.b.a.a(MyArtWorksAdapterFactory.create(resourcesProvider, realmProvider));
    this.contextProvider = new ContextProvider(dependencies);
    // Stored without d.b.a.a and passed only to SharingPresenterFactory below, so contextProvider
    // must already be set.
    this.contextHelperProvider = ContextWrapperFactory.create(contextProvider);
    // The widest factory here, with eight inputs. contextHelperProvider, assigned on the line
    // above, is the last of them to be created.
    this.sharingPresenterProvider = d.b.a.a(SharingPresenterFactory.create(clientProvider, campaignsPresenterProvider, dataRepositoryProvider, contextHelperProvider, settingsProvider, resourcesProvider, rewardedAdsProvider, storeProvider));
    this.onBoardingPresenterProvider = d.b.a.a(OnBoardingPresenterFactory.create(clientProvider, resourcesProvider, campaignsPresenterProvider));
    // Must precede the next line, which passes this field into GamesPresenterFactory.
    this.gamesModule = GamesAdapterFactory.create(contextProvider, dataRepositoryProvider, settingsProvider);
    this.gamesPresenterProvider = d.b.a.a(GamesPresenterFactory.create(gamesModule));
    // Built from the settings, analytics and preferences providers. Its value goes only to
    // GameCompleteDialog.
    this.gameCompletePresenterProvider = d.b.a.a(GameCompletePresenterFactory.create(settingsProvider, clientProvider, resourcesProvider));
  }

  /**
   * The dialog receives only analytics, read from the getter at injection time.
   */
  private AdsPopoverDialog populateAdsPopoverDialog(
      AdsPopoverDialog instance) {
    AdsPopoverDialogInjector.setAnalytics(instance, d.b.b_2.e(dependencies.getAnalytics()));
    return instance;
  }

  /**
   * Mixes the sources. The ArtworkPresenter and the BannerController come from provider fields
   * built in initialize, and the other six values come straight from ActivityComponent getters.
   */
  private ArtFragment populateArtFragment(ArtFragment instance) {
    ArtFragmentInjector.setPresenter(instance, campaignsRepositoryProvider.get());
    ArtFragmentInjector.setRxPreferences(instance, d.b.b_2.e(dependencies.getRxPreferences()));
    ArtFragmentInjector.setPreferenceHelper(instance, d.b.b_2.e(dependencies.getPreferenceHelper()));
    ArtFragmentInjector.setAnalytics(instance, d.b.b_2.e(dependencies.getAnalytics()));
    ArtFragmentInjector.setTaskScheduler(instance, d.b.b_2.e(dependencies.getTaskScheduler()));
    ArtFragmentInjector.setCampaignsPresenter(instance, d.b.b_2.e(dependencies.getCampaignsPresenter()));
    ArtFragmentInjector.setAdvertizer(instance, d.b.b_2.e(dependencies.getAdvertizer()));
    ArtFragmentInjector.setBannerController(instance, promoPresenterProvider.get());
    return instance;
  }

  /**
   * The dialog receives only the app data model.
   */
  private BannerDailyPicFragment populateBannerDailyPicFragment(
      BannerDailyPicFragment instance) {
    BannerDailyPicFragmentInjector.setAppDataModel(instance, d.b.b_2.e(dependencies.getAppDataModel()));
    return instance;
  }

  /**
   * Sets eleven members. The presenter and the ImageSharer are new objects on each call, and both
   * the rxPreferences and sharedRxPreferences setters receive the value of getRxPreferences.
   */
  private BannerFlowFragment populateBannerFlowFragment(BannerFlowFragment instance) {
    BannerFlowFragmentInjector.setPresenter(instance, createBannerFlowPresenter());
    BannerFlowFragmentInjector.setRxPreferences(instance, d.b.b_2.e(dependencies.getRxPreferences()));
    BannerFlowFragmentInjector.setRealm(instance, d.b.b_2.e(dependencies.getRealm()));
    BannerFlowFragmentInjector.setPreferenceHelper(instance, d.b.b_2.e(dependencies.getPreferenceHelper()));
    BannerFlowFragmentInjector.setAnalytics(instance, d.b.b_2.e(dependencies.getAnalytics()));
    BannerFlowFragmentInjector.setCampaignsPresenter(instance, d.b.b_2.e(dependencies.getCampaignsPresenter()));
    BannerFlowFragmentInjector.setSharedRxPreferences(instance, d.b.b_2.e(dependencies.getRxPreferences()));
    BannerFlowFragmentInjector.setGandalfAnalytics(instance, d.b.b_2.e(dependencies.getGandalfAnalytics()));
    BannerFlowFragmentInjector.setFullScreenAdHelper(instance, d.b.b_2.e(dependencies.getFullScreenAdHelper()));
    BannerFlowFragmentInjector.setSupportManager(instance, d.b.b_2.e(dependencies.getSupportManager()));
    BannerFlowFragmentInjector.setContextHelper(instance, createContextHelper());
    return instance;
  }

  /**
   * The presenter is a fresh SelfieRewardPresenter. The other five values come from
   * ActivityComponent getters.
   */
  private CameraFragment populateCameraFragment(CameraFragment instance) {
    CameraFragmentInjector.setPresenter(instance, createCameraPresenter());
    CameraFragmentInjector.setRxPreferences(instance, d.b.b_2.e(dependencies.getRxPreferences()));
    CameraFragmentInjector.setAnalytics(instance, d.b.b_2.e(dependencies.getAnalytics()));
    CameraFragmentInjector.setFullScreenAdHelper(instance, d.b.b_2.e(dependencies.getFullScreenAdHelper()));
    CameraFragmentInjector.setCampaignsPresenter(instance, d.b.b_2.e(dependencies.getCampaignsPresenter()));
    CameraFragmentInjector.setGandalfAnalytics(instance, d.b.b_2.e(dependencies.getGandalfAnalytics()));
    return instance;
  }

  /**
   * The dialog's only member is a new chooser presenter per injection.
   */
  private CreateChooserDialog populateCreateChooserDialog(CreateChooserDialog instance) {
    CreateChooserDialogMembersInjector.setPresenter(instance, createCreateChooserPresenter());
    return instance;
  }

  /**
   * Sets analytics, preferences and the app data model, all read at injection time.
   */
  private DailyPicPopoverDialog populateDailyPicPopoverDialog(
      DailyPicPopoverDialog instance) {
    DailyPicPopoverDialogInjector.setAnalytics(instance, d.b.b_2.e(dependencies.getAnalytics()));
    DailyPicPopoverDialogInjector.setRxPreferences(instance, d.b.b_2.e(dependencies.getRxPreferences()));
    DailyPicPopoverDialogInjector.setAppDataModel(instance, d.b.b_2.e(dependencies.getAppDataModel()));
    return instance;
  }

  /**
   * The fragment receives only a freshly built FinishNowPresenter.
   */
  private FinishNowFragment populateFinishNowFragment(FinishNowFragment instance) {
    FinishNowFragmentMembersInjector.setPresenter(instance, createFinishNowPresenter());
    return instance;
  }

  /**
   * The presenter comes from the provider field built in initialize, not from a create method.
   */
  private GameCompleteDialog populateGameCompleteDialog(GameCompleteDialog instance) {
    GameCompleteDialogMembersInjector.setPresenter(instance, gameCompletePresenterProvider.get());
    return instance;
  }

  /**
   * Combines a per-call SeasonGamePresenter with three values read from getters.
   */
  private GamePremiumDialog populateGamePremiumDialog(GamePremiumDialog instance) {
    GamePremiumDialogInjector.setPresenter(instance, createGamePremiumPresenter());
    GamePremiumDialogInjector.setAnalytics(instance, d.b.b_2.e(dependencies.getAnalytics()));
    GamePremiumDialogInjector.setRxPreferences(instance, d.b.b_2.e(dependencies.getRxPreferences()));
    GamePremiumDialogInjector.setCampaignsPresenter(instance, d.b.b_2.e(dependencies.getCampaignsPresenter()));
    return instance;
  }

  /**
   * The presenter comes from gamesPresenterProvider, whose factory in turn draws on the
   * GamesAdapter provider.
   */
  private GamesFragment populateGamesFragment(GamesFragment instance) {
    GamesFragmentMembersInjector.setPresenter(instance, gamesPresenterProvider.get());
    return instance;
  }

  /**
   * ImagesFragment is the only screen given a CategoryPicturesAdapter.
   */
  private ImagesFragment populateImagesFragment(ImagesFragment instance) {
    ImagesFragmentInjector.setRxPreferences(instance, d.b.b_2.e(dependencies.getRxPreferences()));
    ImagesFragmentInjector.setRealm(instance, d.b.b_2.e(dependencies.getRealm()));
    ImagesFragmentInjector.setAdapter(instance, createCategoryPicturesAdapter());
    return instance;
  }

  /**
   * Sets four members, all read directly from ActivityComponent getters.
   */
  private ImportedImagesFragment populateImportedImagesFragment(
      ImportedImagesFragment instance) {
    ImportedImagesFragmentInjector.setRxPreferences(instance, d.b.b_2.e(dependencies.getRxPreferences()));
    ImportedImagesFragmentInjector.setRealm(instance, d.b.b_2.e(dependencies.getRealm()));
    ImportedImagesFragmentInjector.setAppDataModel(instance, d.b.b_2.e(dependencies.getAppDataModel()));
    ImportedImagesFragmentInjector.setAnalytics(instance, d.b.b_2.e(dependencies.getAnalytics()));
    return instance;
  }

  /**
   * This is the only screen that receives the getUserSettings value.
   */
  private LibraryFragment populateLibraryFragment(LibraryFragment instance) {
    LibraryFragmentInjector.setRealm(instance, d.b.b_2.e(dependencies.getRealm()));
    LibraryFragmentInjector.setRxPreferences(instance, d.b.b_2.e(dependencies.getRxPreferences()));
    LibraryFragmentInjector.setUserSettings(instance, d.b.b_2.e(dependencies.getUserSettings()));
    return instance;
  }

  /**
   * Sets a single member, the value of getRxPreferences.
   */
  private MainFragment populateMainFragment(MainFragment instance) {
    MainFragmentInjector.setRxPreferences(instance, d.b.b_2.e(dependencies.getRxPreferences()));
    return instance;
  }

  /**
   * The presenter is built fresh on each call by createMultiplyToolRewardPresenter.
   */
  private MultiplyToolRewardDialog populateMultiplyToolRewardDialog(
      MultiplyToolRewardDialog instance) {
    MultiplyToolRewardDialogInjector.setPresenter(instance, createMultiplyToolRewardPresenter());
    return instance;
  }

  /**
   * PicturesPresenter is constructed with no arguments on each call. The adapter comes from the
   * provider that initialize built from the preferences and realm providers.
   */
  private MyArtWorkFragment populateMyArtWorkFragment(MyArtWorkFragment instance) {
    MyArtWorkFragmentInjector.setPresenter(instance, new PicturesPresenter());
    MyArtWorkFragmentInjector.setRealm(instance, d.b.b_2.e(dependencies.getRealm()));
    MyArtWorkFragmentInjector.setRxPreferences(instance, d.b.b_2.e(dependencies.getRxPreferences()));
    MyArtWorkFragmentInjector.setAnalytics(instance, d.b.b_2.e(dependencies.getAnalytics()));
    MyArtWorkFragmentInjector.setAppDataModel(instance, d.b.b_2.e(dependencies.getAppDataModel()));
    MyArtWorkFragmentInjector.setAdapter(instance, myArtWorksAdapterProvider.get());
    return instance;
  }

  /**
   * Uses injectPresenter rather than a set-prefixed setter. The presenter comes from
   * onBoardingPresenterProvider.
   */
  private OnBoardingFragment populateOnBoardingFragment(OnBoardingFragment instance) {
    OnBoardingFragmentMembersInjector.injectPresenter(instance, onBoardingPresenterProvider.get());
    return instance;
  }

  /**
   * Setter names differ from the getters that feed them: setAnalyticsCombiner receives
   * getAnalytics, and setNotificationWrapper receives getGdprHelper.
   */
  private PremiumFragment populatePremiumFragment(PremiumFragment instance) {
    PremiumFragmentMembersInjector.setAnalyticsCombiner(instance, d.b.b_2.e(dependencies.getAnalytics()));
    PremiumFragmentMembersInjector.setRxPreferences(instance, d.b.b_2.e(dependencies.getRxPreferences()));
    PremiumFragmentMembersInjector.setPurchaseController(instance, d.b.b_2.e(dependencies.getPurchaseController()));
    PremiumFragmentMembersInjector.setGandalfAnalytics(instance, d.b.b_2.e(dependencies.getGandalfAnalytics()));
    PremiumFragmentMembersInjector.setNotificationWrapper(instance, d.b.b_2.e(dependencies.getGdprHelper()));
    return instance;
  }

  /**
   * The presenter here is the DailyArtRewardPresenter from createSeasonGamePresenter. The
   * SeasonGamePresenter type goes to GamePremiumDialog instead.
   */
  private SeasonGameFragment populateSeasonGameFragment(SeasonGameFragment instance) {
    SeasonGameFragmentInjector.setPresenter(instance, createSeasonGamePresenter());
    SeasonGameFragmentInjector.setRealm(instance, d.b.b_2.e(dependencies.getRealm()));
    SeasonGameFragmentInjector.setRxPreferences(instance, d.b.b_2.e(dependencies.getRxPreferences()));
    SeasonGameFragmentInjector.setAnalytics(instance, d.b.b_2.e(dependencies.getAnalytics()));
    SeasonGameFragmentInjector.setCampaignsPresenter(instance, d.b.b_2.e(dependencies.getCampaignsPresenter()));
    SeasonGameFragmentInjector.setGandalfAnalytics(instance, d.b.b_2.e(dependencies.getGandalfAnalytics()));
    SeasonGameFragmentInjector.setFullScreenAdHelper(instance, d.b.b_2.e(dependencies.getFullScreenAdHelper()));
    SeasonGameFragmentInjector.setAppDataModel(instance, d.b.b_2.e(dependencies.getAppDataModel()));
    return instance;
  }

  /**
   * The fragment gets its own new ImageSharer from createContextHelper. The sharing presenter set
   * here was built with a separate ImageSharer provider, contextHelperProvider.
   */
  private SharingFragment populateSharingFragment(SharingFragment instance) {
    SharingFragmentInjector.setAnalytics(instance, d.b.b_2.e(dependencies.getAnalytics()));
    SharingFragmentInjector.setCampaignsPresenter(instance, d.b.b_2.e(dependencies.getCampaignsPresenter()));
    SharingFragmentInjector.setAppDataModel(instance, d.b.b_2.e(dependencies.getAppDataModel()));
    SharingFragmentInjector.setPresenter(instance, sharingPresenterProvider.get());
    SharingFragmentInjector.setContextHelper(instance, createContextHelper());
    SharingFragmentInjector.setRxPreferences(instance, d.b.b_2.e(dependencies.getRxPreferences()));
    return instance;
  }

  /**
   * The presenter is built fresh on each call by createSimpleToolRewardPresenter.
   */
  private SimpleToolRewardDialog populateSimpleToolRewardDialog(
      SimpleToolRewardDialog instance) {
    SimpleToolRewardDialogInjector.setPresenter(instance, createSimpleToolRewardPresenter());
    return instance;
  }

  /**
   * A new no-argument SplashPresenter is created for each injection.
   */
  private SplashFragment populateSplashFragment(SplashFragment instance) {
    SplashFragmentInjector.setPresenter(instance, new SplashPresenter());
    SplashFragmentInjector.setRxPreferences(instance, d.b.b_2.e(dependencies.getRxPreferences()));
    return instance;
  }

  /**
   * Sets the promo manager and the campaigns presenter, both read at injection time.
   */
  private ToolInAppDialog populateToolInAppDialog(ToolInAppDialog instance) {
    ToolInAppDialogInjector.setPromoManager(instance, d.b.b_2.e(dependencies.getPromoManager()));
    ToolInAppDialogInjector.setCampaignsPresenter(instance, d.b.b_2.e(dependencies.getCampaignsPresenter()));
    return instance;
  }

  /**
   * This is the only screen that receives the tweak ads helper and the campaigns router.
   */
  private TweakFragment populateTweakFragment(TweakFragment instance) {
    TweakFragmentInjector.setTweakAdsHelper(instance, d.b.b_2.e(dependencies.getTweakAdsHelper()));
    TweakFragmentInjector.setCampaignsRouter(instance, d.b.b_2.e(dependencies.getCampaignsRouter()));
    return instance;
  }

  /**
   * Sets five members, all taken directly from getters. No presenter is created for this dialog.
   */
  private UnlockPictureRewardDialog populateUnlockPictureRewardDialog(
      UnlockPictureRewardDialog instance) {
    UnlockPictureRewardDialogInjector.setAnalytics(instance, d.b.b_2.e(dependencies.getAnalytics()));
    UnlockPictureRewardDialogInjector.setCampaignsPresenter(instance, d.b.b_2.e(dependencies.getCampaignsPresenter()));
    UnlockPictureRewardDialogInjector.setGandalfAnalytics(instance, d.b.b_2.e(dependencies.getGandalfAnalytics()));
    UnlockPictureRewardDialogInjector.setFullScreenAdHelper(instance, d.b.b_2.e(dependencies.getFullScreenAdHelper()));
    UnlockPictureRewardDialogInjector.setRewardedAdLoader(instance, d.b.b_2.e(dependencies.getRewardedAdLoader()));
    return instance;
  }

  /**
   * The only member set is a new no-argument VideoSplashPresenter.
   */
  private VideoSplashFragment populateVideoSplashFragment(VideoSplashFragment instance) {
    VideoSplashFragmentInjector.setPresenter(instance, new VideoSplashPresenter());
    return instance;
  }

  /**
   * Takes the same first three inputs as createSimpleToolRewardPresenter. The simple variant adds
   * the campaigns presenter as a fourth.
   */
  private MultiplyToolRewardPresenter createMultiplyToolRewardPresenter() {
    return new MultiplyToolRewardPresenter(d.b.b_2.e(dependencies.getRewardedAdLoader()), d.b.b_2.e(dependencies.getGandalfAnalytics()), d.b.b_2.e(dependencies.getTaskScheduler()));
  }

  /**
   * Builds a new DailyArtRewardPresenter from four getters. It is consumed only by
   * populateSeasonGameFragment.
   */
  private DailyArtRewardPresenter createSeasonGamePresenter() {
    return new DailyArtRewardPresenter(d.b.b_2.e(dependencies.getCampaignsPresenter()), d.b.b_2.e(dependencies.getRewardedAdLoader()), d.b.b_2.e(dependencies.getRxPreferences()), d.b.b_2.e(dependencies.getAnalytics()));
  }

  /**
   * Builds a new ImageSharer on each call from getContext. Used by the BannerFlowFragment and
   * SharingFragment injections.
   */
  private ImageSharer createContextHelper() {
    return new ImageSharer(d.b.b_2.e(dependencies.getContext()));
  }

  private SimpleToolRewardPresenter createSimpleToolRewardPresenter() {
    return new SimpleToolRewardPresenter(d.b.b_2.e(dependencies.getRewardedAdLoader()), d.b.b_2.e(dependencies.getGandalfAnalytics()), d.b.b_2.e(dependencies.getTaskScheduler()), d.b.b_2.e(dependencies.getCampaignsPresenter()));
  }

  /**
   * Each inject method from here on forwards its argument to the populate method for that type.
   */
  @Override
  public void injectImagesFragment(ImagesFragment fragment) {
    populateImagesFragment(fragment);
  }

  @Override
  public void injectVideoLoadingDialog(VideoLoadingDialog fragment) {
  }

  @Override
  public void injectBannerDailyPicFragment(BannerDailyPicFragment fragment) {
    populateBannerDailyPicFragment(fragment);
  }

  @Override
  public void injectGamePremiumDialog(GamePremiumDialog fragment) {
    populateGamePremiumDialog(fragment);
  }

  @Override
  public void injectArtFragment(ArtFragment fragment) {
    populateArtFragment(fragment);
  }

  @Override
  public void injectCameraFragment(CameraFragment fragment) {
    populateCameraFragment(fragment);
  }

  @Override
  public void injectPremiumFragment(PremiumFragment fragment) {
    populatePremiumFragment(fragment);
  }

  @Override
  public void injectMultiplyToolRewardDialog(MultiplyToolRewardDialog fragment) {
    populateMultiplyToolRewardDialog(fragment);
  }

  @Override
  public void injectDailyPicPopoverDialog(DailyPicPopoverDialog fragment) {
    populateDailyPicPopoverDialog(fragment);
  }

  @Override
  public void injectMainFragment(MainFragment fragment) {
    populateMainFragment(fragment);
  }

  @Override
  public void injectSeasonGameFragment(SeasonGameFragment fragment) {
    populateSeasonGameFragment(fragment);
  }

  @Override
  public void injectAdsPopoverDialog(AdsPopoverDialog fragment) {
    populateAdsPopoverDialog(fragment);
  }

  @Override
  public void injectSimpleToolRewardDialog(SimpleToolRewardDialog fragment) {
    populateSimpleToolRewardDialog(fragment);
  }

  @Override
  public void injectLibraryFragment(LibraryFragment fragment) {
    populateLibraryFragment(fragment);
  }

  @Override
  public void injectOnBoardingFragment(OnBoardingFragment instance) {
    populateOnBoardingFragment(instance);
  }

  @Override
  public void injectImportedImagesFragment(ImportedImagesFragment fragment) {
    populateImportedImagesFragment(fragment);
  }

  @Override
  public void injectFinishNowFragment(FinishNowFragment instance) {
    populateFinishNowFragment(instance);
  }

  @Override
  public void injectToolInAppDialog(ToolInAppDialog instance) {
    populateToolInAppDialog(instance);
  }

  @Override
  public void injectGamesFragment(GamesFragment instance) {
    populateGamesFragment(instance);
  }

  @Override
  public void injectCreateChooserDialog(CreateChooserDialog instance) {
    populateCreateChooserDialog(instance);
  }

  @Override
  public void injectVideoSplashFragment(VideoSplashFragment fragment) {
    populateVideoSplashFragment(fragment);
  }

  @Override
  public void injectMyArtWorkFragment(MyArtWorkFragment instance) {
    populateMyArtWorkFragment(instance);
  }

  @Override
  public void injectTweakFragment(TweakFragment instance) {
    populateTweakFragment(instance);
  }

  @Override
  public void injectGameCompleteDialog(GameCompleteDialog instance) {
    populateGameCompleteDialog(instance);
  }

  @Override
  public void injectUnlockPictureRewardDialog(UnlockPictureRewardDialog fragment) {
    populateUnlockPictureRewardDialog(fragment);
  }

  @Override
  public void injectSharingFragment(SharingFragment fragment) {
    populateSharingFragment(fragment);
  }

  @Override
  public void injectBannerFlowFragment(BannerFlowFragment fragment) {
    populateBannerFlowFragment(fragment);
  }

  @Override
  public void injectSplashFragment(SplashFragment fragment) {
    populateSplashFragment(fragment);
  }

  /**
   * Like every nested adapter provider below, this holds the ActivityComponent and calls one
   * getter on each get(). The value is therefore fetched when a factory asks for it, not captured
   * when initialize runs.
   */
  private static final class ContextProvider implements Provider<Context> {
    private final ActivityComponent dependencies;

    ContextProvider(ActivityComponent dependencies) {
      this.dependencies = dependencies;
    }

    @Override
    public Context get() {
      return d.b.b_2.e(dependencies.getContext());
    }
  }

  /**
   * Returns the value of getRealm, typed as z.
   */
  private static final class RealmProvider implements Provider<z> {
    private final ActivityComponent dependencies;

    RealmProvider(ActivityComponent dependencies) {
      this.dependencies = dependencies;
    }

    @Override
    public z get() {
      return d.b.b_2.e(dependencies.getRealm());
    }
  }

  /**
   * Bound to getGandalfAnalytics, whose value it returns as a CampaignTracker.
   */
  private static final class CampaignsManagerProvider implements Provider<CampaignTracker> {
    private final ActivityComponent dependencies;

    CampaignsManagerProvider(ActivityComponent dependencies) {
      this.dependencies = dependencies;
    }

    @Override
    public CampaignTracker get() {
      return d.b.b_2.e(dependencies.getGandalfAnalytics());
    }
  }

  private static final class AdvertizerProvider implements Provider<Advertizer> {
    private final ActivityComponent dependencies;

    AdvertizerProvider(ActivityComponent dependencies) {
      this.dependencies = dependencies;
    }

    @Override
    public Advertizer get() {
      return d.b.b_2.e(dependencies.getAdvertizer());
    }
  }

  /**
   * Returns the value of getPreferenceHelper, typed as RemoteConfig.
   */
  private static final class SettingsProvider implements Provider<RemoteConfig> {
    private final ActivityComponent dependencies;

    SettingsProvider(ActivityComponent dependencies) {
      this.dependencies = dependencies;
    }

    @Override
    public RemoteConfig get() {
      return d.b.b_2.e(dependencies.getPreferenceHelper());
    }
  }

  private static final class RewardedAdsProvider implements Provider<RewardedManager> {
    private final ActivityComponent dependencies;

    RewardedAdsProvider(ActivityComponent dependencies) {
      this.dependencies = dependencies;
    }

    @Override
    public RewardedManager get() {
      return d.b.b_2.e(dependencies.getRewardedAdLoader());
    }
  }

  /**
   * Returns the value of getRxPreferences, typed as AppPreferences.
   */
  private static final class ResourcesProvider implements Provider<AppPreferences> {
    private final ActivityComponent dependencies;

    ResourcesProvider(ActivityComponent dependencies) {
      this.dependencies = dependencies;
    }

    @Override
    public AppPreferences get() {
      return d.b.b_2.e(dependencies.getRxPreferences());
    }
  }

  /**
   * Returns the value of getAnalytics, typed as AnalyticsTracker.
   */
  private static final class ClientProvider implements Provider<AnalyticsTracker> {
    private final ActivityComponent dependencies;

    ClientProvider(ActivityComponent dependencies) {
      this.dependencies = dependencies;
    }

    @Override
    public AnalyticsTracker get() {
      return d.b.b_2.e(dependencies.getAnalytics());
    }
  }

  private static final class CampaignsPresenterProvider implements Provider<CampaignsPresenter> {
    private final ActivityComponent dependencies;

    CampaignsPresenterProvider(ActivityComponent dependencies) {
      this.dependencies = dependencies;
    }

    @Override
    public CampaignsPresenter get() {
      return d.b.b_2.e(dependencies.getCampaignsPresenter());
    }
  }

  /**
   * Returns the value of getAppDataModel, typed as PictureRepository.
   */
  private static final class DataRepositoryProvider implements Provider<PictureRepository> {
    private final ActivityComponent dependencies;

    DataRepositoryProvider(ActivityComponent dependencies) {
      this.dependencies = dependencies;
    }

    @Override
    public PictureRepository get() {
      return d.b.b_2.e(dependencies.getAppDataModel());
    }
  }

  /**
   * Returns the value of getTaskScheduler, typed as ToolManager.
   */
  private static final class StoreProvider implements Provider<ToolManager> {
    private final ActivityComponent dependencies;

    StoreProvider(ActivityComponent dependencies) {
      this.dependencies = dependencies;
    }

    @Override
    public ToolManager get() {
      return d.b.b_2.e(dependencies.getTaskScheduler());
    }
  }

  /**
   * Collects the inputs for one component. A Builder can call build more than once, and each build
   * creates a new DaggerAppComponent with its own Provider fields over the current dependencies.
   */
  public static final class Builder {
    /**
     * Only build assigns this field. The first build creates a default CampaignsInteractorFactory,
     * and later builds from the same Builder reuse it.
     */
    private CampaignsInteractorFactory campaignsInteractorFactoryParam;

    private ActivityComponent dependencies;

    private Builder() {
    }

    /**
     * Returns this so calls can be chained. Calling it again replaces the ActivityComponent used
     * by later builds.
     */
    public Builder setAppDependencies(ActivityComponent appDependencies) {
      this.dependencies = d.b.b_2.b(appDependencies);
      return this;
    }

    /**
     * Declared to return FragmentComponent, so callers see only the inject methods.
     */
    public FragmentComponent build() {
      if (campaignsInteractorFactoryParam == null) {
        this.campaignsInteractorFactoryParam = new CampaignsInteractorFactory();
      }
      d.b.b_2.a(dependencies, ActivityComponent.class);
      // The constructor runs initialize, so every Provider field is set before this instance is
      // returned.
      return new DaggerAppComponent(campaignsInteractorFactoryParam, dependencies);
    }
  }
}
