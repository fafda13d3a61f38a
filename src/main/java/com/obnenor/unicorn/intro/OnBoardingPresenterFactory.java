/*
 * Supplies OnBoardingPresenter objects. get draws an AnalyticsTracker, an AppPreferences and a
 * CampaignsPresenter from the held providers and hands them to newInstance, which runs the
 * constructor, so every get makes a new presenter. create is a static shortcut for the public
 * constructor.
 */
package com.obnenor.unicorn.intro;

import analytics.AnalyticsTracker;
import com.obnenor.unicorn.campaigns.CampaignsPresenter;
import com.obnenor.unicorn.utils.AppPreferences;

import javax.inject.Provider;

public final class OnBoardingPresenterFactory implements Provider<OnBoardingPresenter> {
   private final Provider<AnalyticsTracker> settingsProvider;

   private final Provider<AppPreferences> utilsProvider;

   private final Provider<CampaignsPresenter> campaignsPresenterProvider;

   public OnBoardingPresenterFactory(Provider<AnalyticsTracker> settingsProvider, Provider<AppPreferences> utilsProvider, Provider<CampaignsPresenter> campaignsPresenterProvider) {
      this.settingsProvider = settingsProvider;
      this.utilsProvider = utilsProvider;
      this.campaignsPresenterProvider = campaignsPresenterProvider;
   }

   public static OnBoardingPresenterFactory create(Provider<AnalyticsTracker> settingsProvider, Provider<AppPreferences> utilsProvider, Provider<CampaignsPresenter> campaignsPresenterProvider) {
      return new OnBoardingPresenterFactory(settingsProvider, utilsProvider, campaignsPresenterProvider);
   }

   public static OnBoardingPresenter newInstance(AnalyticsTracker analyticsTracker, AppPreferences appPreferences, CampaignsPresenter campaignsPresenter) {
      return new OnBoardingPresenter(analyticsTracker, appPreferences, campaignsPresenter);
   }

   @Override
   public OnBoardingPresenter get() {
      // Which instances arrive depends on the providers passed in. For example, if the
      // CampaignsPresenter provider memoizes, two get calls return two presenters that share one
      // CampaignsPresenter.
      return newInstance(settingsProvider.get(), utilsProvider.get(), campaignsPresenterProvider.get());
   }
}
