/*
 * Wires the app's object graph by hand: the Builder collects an AppModule and a DataModule, the
 * constructor turns them into shared providers, and each subcomponent method returns a new inner
 * object whose members injectors read from those providers. Context is the root of the graph:
 * preferences, analytics, the notification helper and, in the service subcomponent, the
 * notification scheduler are built from it. Every provider except the one typed l is wrapped in
 * DoubleCheck, so it creates its object on first use and returns that same object afterwards.
 * Callers go through builder(), then ask for a subcomponent, and only then call inject.
 */
package com.obnenor.unicorn.di;

import android.content.Context;

import com.obnenor.unicorn.App;
import com.obnenor.unicorn.activity.BillingActivity;
import com.obnenor.unicorn.activity.BillingActivity_MembersInjector;
import com.obnenor.unicorn.activity.MainActivity;
import com.obnenor.unicorn.activity.MainActivity_MembersInjector;
import com.obnenor.unicorn.activity.fragment.AdsPopoverDialog;
import com.obnenor.unicorn.activity.fragment.AdsPopoverDialog_MembersInjector;
import com.obnenor.unicorn.activity.fragment.ArtFragment;
import com.obnenor.unicorn.activity.fragment.ArtFragment_MembersInjector;
import com.obnenor.unicorn.activity.fragment.BannerFlowFragment;
import com.obnenor.unicorn.activity.fragment.BannerFlowFragment_MembersInjector;
import com.obnenor.unicorn.activity.fragment.LibraryFragment;
import com.obnenor.unicorn.activity.fragment.LibraryFragment_MembersInjector;
import com.obnenor.unicorn.activity.fragment.MainFragment;
import com.obnenor.unicorn.activity.fragment.MainFragment_MembersInjector;
import com.obnenor.unicorn.activity.fragment.MyArtWorkFragment;
import com.obnenor.unicorn.activity.fragment.MyArtWorkFragment_MembersInjector;
import com.obnenor.unicorn.activity.fragment.PicturesFragment;
import com.obnenor.unicorn.activity.fragment.PicturesFragment_MembersInjector;
import com.obnenor.unicorn.activity.fragment.PremiumPopOverDialog;
import com.obnenor.unicorn.activity.fragment.PremiumPopOverDialog_MembersInjector;
import com.obnenor.unicorn.activity.fragment.SharingFragment;
import com.obnenor.unicorn.activity.fragment.SharingFragment_MembersInjector;
import com.obnenor.unicorn.analytics.AnalyticsTracker;
import com.obnenor.unicorn.di2.AppModule;
import com.obnenor.unicorn.di.module.AppModule_ProvideAppFactory;
import com.obnenor.unicorn.di.module.AppModule_ProvideContextFactory;
import com.obnenor.unicorn.di.module.AppModule_ProvideUtilsFactory;
import com.obnenor.unicorn.di2.DataModule;
import com.obnenor.unicorn.di.module.DataModule_ProvideLocalDataSourceFactory;
import com.obnenor.unicorn.di.module.DataModule_ProvideRealmFactory;
import com.obnenor.unicorn.di.module.DataModule_ProvideRemoteConfigFactory;
import com.obnenor.unicorn.di.module.DataModule_ProvideSharedPreferencesFactory;
import com.obnenor.unicorn.di2.EmptyAppModule;
import com.obnenor.unicorn.di2.EmptyDataModule;
import com.obnenor.unicorn.di2.ImageLoaderModule;
import com.obnenor.unicorn.di.module.ImageLoaderModule_ProvideImageLoaderFactory;
import com.obnenor.unicorn.scheduling.NotificationScheduler;
import com.obnenor.unicorn.service.NewRewordedArtService;
import com.obnenor.unicorn.service.NewRewordedArtService_MembersInjector;
import com.obnenor.unicorn.service.SchedulerService;
import com.obnenor.unicorn.service.SchedulerService_MembersInjector;
import com.obnenor.unicorn.service.UCFirebaseMessagingService;
import com.obnenor.unicorn.service.UCFirebaseMessagingService_MembersInjector;
import com.obnenor.unicorn.service.UncoloredArtService;
import com.obnenor.unicorn.service.UncoloredArtService_MembersInjector;
import com.obnenor.unicorn.utils.AppPreferences;
import com.obnenor.unicorn.utils.FirebaseRemoteConfigWrapper;
import com.obnenor.unicorn.utils.NotificationHelper;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import io.realm.l;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Assigned first in initialize because three of the factories below take it as an argument.
   */
  private Provider<Context> contextProvider;

  /**
   * Single AppPreferences from the data module's shared-preferences factory, used by activity,
   * fragment and service injectors alike.
   */
  private Provider<AppPreferences> appPreferencesProvider;

  /**
   * Single AnalyticsTracker, injected into MainActivity, BillingActivity, SharingFragment and both
   * popover dialogs.
   */
  private Provider<AnalyticsTracker> analyticsTrackerProvider;

  /**
   * Built from the data module alone, with no Context; injected into MainActivity, ArtFragment and
   * NewRewordedArtService.
   */
  private Provider<FirebaseRemoteConfigWrapper> remoteConfigProvider;

  /**
   * Only MainActivity receives the App instance.
   */
  private Provider<App> appProvider;

  /**
   * Not wrapped in DoubleCheck, so each get() calls the data module factory again instead of
   * returning a cached object; LibraryFragment, MyArtWorkFragment and PicturesFragment receive it.
   */
  private Provider<l> realmProvider;

  /**
   * Single helper shared by the three services that take it: UncoloredArtService,
   * NewRewordedArtService and UCFirebaseMessagingService.
   */
  private Provider<NotificationHelper> notificationHelperProvider;

  /**
   * The assert runs only when assertions are enabled; build() is the only caller and always passes
   * its own builder.
   */
  private DaggerAppComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  /**
   * The Builder constructor is private, so this is the only way to obtain one.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each create call receives a provider field's value at that moment, so
   * contextProvider must be set before the factories that take it, or they would hold null.
   */
  private void initialize(final Builder builder) {
    this.contextProvider =
        DoubleCheck.provider(AppModule_ProvideContextFactory.create(builder.appModule));
    this.appPreferencesProvider =
        DoubleCheck.provider(
            DataModule_ProvideSharedPreferencesFactory.create(
                builder.dataModule, contextProvider));
    this.analyticsTrackerProvider =
        DoubleCheck.provider(
            DataModule_ProvideLocalDataSourceFactory.create(
                builder.dataModule, contextProvider));
    this.remoteConfigProvider =
        DoubleCheck.provider(DataModule_ProvideRemoteConfigFactory.create(builder.dataModule));
    this.appProvider = DoubleCheck.provider(AppModule_ProvideAppFactory.create(builder.appModule));
    this.realmProvider = DataModule_ProvideRealmFactory.create(builder.dataModule);
    this.notificationHelperProvider =
        DoubleCheck.provider(
            AppModule_ProvideUtilsFactory.create(builder.appModule, contextProvider));
  }

  /**
   * Each call builds a new subcomponent with its own injectors, while all of them share this
   * component's providers and their cached objects.
   */
  @Override
  public MainActivitySubcomponent mainActivitySubcomponent(EmptyAppModule module) {
    return new MainActivitySubcomponentImpl(module);
  }

  /**
   * Returns a new FragmentSubcomponentImpl each time; a null module makes its constructor throw.
   */
  @Override
  public FragmentSubcomponent fragmentSubcomponent(EmptyDataModule module) {
    return new FragmentSubcomponentImpl(module);
  }

  /**
   * Each returned subcomponent creates its own scheduler provider, so the NotificationScheduler is
   * cached per subcomponent instance, not once per app component.
   */
  @Override
  public ServiceSubcomponent serviceSubcomponent(ImageLoaderModule module) {
    return new ServiceSubcomponentImpl(module);
  }

  /**
   * Inner, non-static class, so it reaches the outer component's providers through
   * DaggerAppComponent.this.
   */
  private final class MainActivitySubcomponentImpl implements MainActivitySubcomponent {
    private final EmptyAppModule emptyAppModule;

    private MembersInjector<MainActivity> mainActivityInjector;

    private MembersInjector<BillingActivity> billingActivityInjector;

    private MainActivitySubcomponentImpl(EmptyAppModule module) {
      // Preconditions.checkNotNull throws NullPointerException on a null module before any
      // injector is built.
      this.emptyAppModule = Preconditions.checkNotNull(module);
      initialize();
    }

    /**
     * Injectors are built once per subcomponent and reused by every inject call; they hold
     * providers, so each injection asks the providers again.
     */
    private void initialize() {
      this.mainActivityInjector =
          MainActivity_MembersInjector.create(
              DaggerAppComponent.this.appPreferencesProvider,
              DaggerAppComponent.this.analyticsTrackerProvider,
              DaggerAppComponent.this.remoteConfigProvider,
              DaggerAppComponent.this.appProvider);
      this.billingActivityInjector =
          BillingActivity_MembersInjector.create(
              DaggerAppComponent.this.appPreferencesProvider,
              DaggerAppComponent.this.analyticsTrackerProvider);
    }

    /**
     * Fills the fields of an activity that already exists from preferences, analytics, remote
     * config and App.
     */
    @Override
    public void inject(MainActivity target) {
      mainActivityInjector.injectMembers(target);
    }

    @Override
    public void inject(BillingActivity target) {
      billingActivityInjector.injectMembers(target);
    }
  }

  /**
   * Holds one members injector for each fragment or dialog type FragmentSubcomponent lists, all
   * reading from the parent's providers.
   */
  private final class FragmentSubcomponentImpl implements FragmentSubcomponent {
    private final EmptyDataModule emptyDataModule;

    private MembersInjector<MainFragment> mainFragmentInjector;

    private MembersInjector<ArtFragment> artFragmentInjector;

    private MembersInjector<LibraryFragment> libraryFragmentInjector;

    private MembersInjector<MyArtWorkFragment> myArtWorkFragmentInjector;

    private MembersInjector<SharingFragment> sharingFragmentInjector;

    private MembersInjector<BannerFlowFragment> bannerFlowFragmentInjector;

    private MembersInjector<PicturesFragment> picturesFragmentInjector;

    private MembersInjector<AdsPopoverDialog> adsPopoverDialogInjector;

    private MembersInjector<PremiumPopOverDialog> premiumPopOverDialogInjector;

    private FragmentSubcomponentImpl(EmptyDataModule module) {
      this.emptyDataModule = Preconditions.checkNotNull(module);
      initialize();
    }

    /**
     * Only preferences, remote config, analytics and the l provider are used here; none of these
     * injectors takes Context directly.
     */
    private void initialize() {
      this.mainFragmentInjector =
          MainFragment_MembersInjector.create(DaggerAppComponent.this.appPreferencesProvider);
      this.artFragmentInjector =
          ArtFragment_MembersInjector.create(
              DaggerAppComponent.this.appPreferencesProvider,
              DaggerAppComponent.this.remoteConfigProvider);
      this.libraryFragmentInjector =
          LibraryFragment_MembersInjector.create(
              DaggerAppComponent.this.realmProvider, DaggerAppComponent.this.appPreferencesProvider);
      this.myArtWorkFragmentInjector =
          MyArtWorkFragment_MembersInjector.create(
              DaggerAppComponent.this.realmProvider, DaggerAppComponent.this.appPreferencesProvider);
      this.sharingFragmentInjector =
          SharingFragment_MembersInjector.create(DaggerAppComponent.this.analyticsTrackerProvider);
      this.bannerFlowFragmentInjector =
          BannerFlowFragment_MembersInjector.create(DaggerAppComponent.this.appPreferencesProvider);
      this.picturesFragmentInjector =
          PicturesFragment_MembersInjector.create(
              DaggerAppComponent.this.appPreferencesProvider, DaggerAppComponent.this.realmProvider);
      this.adsPopoverDialogInjector =
          AdsPopoverDialog_MembersInjector.create(DaggerAppComponent.this.analyticsTrackerProvider);
      this.premiumPopOverDialogInjector =
          PremiumPopOverDialog_MembersInjector.create(
              DaggerAppComponent.this.analyticsTrackerProvider);
    }

    /**
     * Each inject method delegates to its stored injector, so a type needs both a method here and
     * an injector above to be injectable.
     */
    @Override
    public void inject(MainFragment mainFragment) {
      mainFragmentInjector.injectMembers(mainFragment);
    }

    @Override
    public void inject(ArtFragment artFragment) {
      artFragmentInjector.injectMembers(artFragment);
    }

    @Override
    public void inject(LibraryFragment libraryFragment) {
      libraryFragmentInjector.injectMembers(libraryFragment);
    }

    @Override
    public void inject(MyArtWorkFragment myArtWorkFragment) {
      myArtWorkFragmentInjector.injectMembers(myArtWorkFragment);
    }

    @Override
    public void inject(SharingFragment sharingFragment) {
      sharingFragmentInjector.injectMembers(sharingFragment);
    }

    @Override
    public void inject(BannerFlowFragment bannerFlowFragment) {
      bannerFlowFragmentInjector.injectMembers(bannerFlowFragment);
    }

    @Override
    public void inject(PicturesFragment picturesFragment) {
      picturesFragmentInjector.injectMembers(picturesFragment);
    }

    @Override
    public void inject(AdsPopoverDialog adsPopoverDialog) {
      adsPopoverDialogInjector.injectMembers(adsPopoverDialog);
    }

    @Override
    public void inject(PremiumPopOverDialog premiumPopOverDialog) {
      premiumPopOverDialogInjector.injectMembers(premiumPopOverDialog);
    }
  }

  /**
   * Uses its ImageLoaderModule together with the parent's Context to supply a
   * NotificationScheduler shared by three of the four service injectors.
   */
  private final class ServiceSubcomponentImpl implements ServiceSubcomponent {
    private final ImageLoaderModule imageLoaderModule;

    /**
     * Wrapped in DoubleCheck inside this subcomponent, so one scheduler is created per
     * ServiceSubcomponentImpl.
     */
    private Provider<NotificationScheduler> notificationSchedulerProvider;

    private MembersInjector<SchedulerService> schedulerServiceInjector;

    private MembersInjector<UncoloredArtService> uncoloredArtServiceInjector;

    private MembersInjector<NewRewordedArtService> newRewordedArtServiceInjector;

    private MembersInjector<UCFirebaseMessagingService> ucFirebaseMessagingServiceInjector;

    private ServiceSubcomponentImpl(ImageLoaderModule module) {
      this.imageLoaderModule = Preconditions.checkNotNull(module);
      initialize();
    }

    /**
     * The scheduler provider is assigned first because three injectors below capture it; assigning
     * it later would hand them null.
     */
    private void initialize() {
      // The factory named for an image loader returns the NotificationScheduler, built from the
      // module and the parent's Context.
      this.notificationSchedulerProvider =
          DoubleCheck.provider(
              ImageLoaderModule_ProvideImageLoaderFactory.create(
                  imageLoaderModule, DaggerAppComponent.this.contextProvider));
      this.schedulerServiceInjector =
          SchedulerService_MembersInjector.create(notificationSchedulerProvider);
      this.uncoloredArtServiceInjector =
          UncoloredArtService_MembersInjector.create(
              DaggerAppComponent.this.notificationHelperProvider, notificationSchedulerProvider);
      // NewRewordedArtService needs the most inputs: helper, preferences, remote config and
      // scheduler.
      this.newRewordedArtServiceInjector =
          NewRewordedArtService_MembersInjector.create(
              DaggerAppComponent.this.notificationHelperProvider,
              DaggerAppComponent.this.appPreferencesProvider,
              DaggerAppComponent.this.remoteConfigProvider,
              notificationSchedulerProvider);
      // UCFirebaseMessagingService takes only the notification helper and no scheduler.
      this.ucFirebaseMessagingServiceInjector =
          UCFirebaseMessagingService_MembersInjector.create(
              DaggerAppComponent.this.notificationHelperProvider);
    }

    @Override
    public void inject(SchedulerService schedulerService) {
      schedulerServiceInjector.injectMembers(schedulerService);
    }

    @Override
    public void inject(UncoloredArtService uncoloredArtService) {
      uncoloredArtServiceInjector.injectMembers(uncoloredArtService);
    }

    @Override
    public void inject(NewRewordedArtService newRewordedArtService) {
      newRewordedArtServiceInjector.injectMembers(newRewordedArtService);
    }

    @Override
    public void inject(UCFirebaseMessagingService ucFirebaseMessagingService) {
      ucFirebaseMessagingServiceInjector.injectMembers(ucFirebaseMessagingService);
    }
  }

  /**
   * Collects the two modules before construction; appModule is required and dataModule is
   * optional.
   */
  public static final class Builder {
    private AppModule appModule;

    private DataModule dataModule;

    private Builder() {}

    /**
     * Throws IllegalStateException when appModule was never set, and fills a missing dataModule
     * with a new DataModule so the factories always get one. Each call creates a separate
     * component with its own cached objects.
     */
    public AppComponent build() {
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      if (dataModule == null) {
        this.dataModule = new DataModule();
      }
      return new DaggerAppComponent(this);
    }

    /**
     * Rejects null with NullPointerException; a second call replaces the earlier module.
     */
    public Builder dataModule(DataModule dataModule) {
      this.dataModule = Preconditions.checkNotNull(dataModule);
      return this;
    }

    /**
     * Rejects null with NullPointerException; build() fails without this call.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
