/*
 * Fills two fields of a BillingActivity from providers held since construction: each injectMembers
 * call asks the preferences provider, then the tracker provider, once each, storing the results in
 * rxPreferences and analytics. The static create method only wraps the constructor.
 */
package com.obnenor.unicorn.activity;

import com.obnenor.unicorn.analytics.AnalyticsTracker;
import com.obnenor.unicorn.utils.AppPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Targets BillingActivity, setting its rxPreferences and analyticsCombiner fields.
 * MainActivityMembersInjector also sets these two for MainActivity.
 */
public final class BaseActivityMembersInjector
    implements MembersInjector<BillingActivity> {
  private final Provider<AppPreferences> preferencesProvider;

  private final Provider<AnalyticsTracker> notificationTrackerProvider;

  public BaseActivityMembersInjector(
      Provider<AppPreferences> preferencesProvider,
      Provider<AnalyticsTracker> notificationTrackerProvider) {
    // These checks run only when assertions are enabled.
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert notificationTrackerProvider != null;
    this.notificationTrackerProvider = notificationTrackerProvider;
  }

  public static MembersInjector<BillingActivity> create(
      Provider<AppPreferences> preferencesProvider,
      Provider<AnalyticsTracker> notificationTrackerProvider) {
    return new BaseActivityMembersInjector(
        preferencesProvider, notificationTrackerProvider);
  }

  @Override
  public void injectMembers(BillingActivity instance) {
    // A null target fails here with a NullPointerException before either provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Provider.get runs on every injection, so whether activities share one instance depends on
    // the provider passed in.
    instance.rxPreferences = preferencesProvider.get();
    instance.analytics = notificationTrackerProvider.get();
  }
}
