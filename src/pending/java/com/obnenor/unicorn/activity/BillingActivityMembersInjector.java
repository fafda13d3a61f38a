/*
 * Dagger members injector for BillingActivity. create wraps the constructor. Each injectMembers
 * call takes one value from each of the two providers by calling get() and assigns them to
 * userStore and analytics. A null instance is rejected with a NullPointerException.
 */
package com.obnenor.unicorn.activity;

import com.obnenor.unicorn.analytics.AnalyticsTracker;
import com.obnenor.unicorn.utils.AppPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BillingActivityMembersInjector implements MembersInjector<BillingActivity> {
  private final Provider<AppPreferences> userStoreProvider;

  private final Provider<AnalyticsTracker> analyticsProvider;

  public BillingActivityMembersInjector(
      Provider<AppPreferences> userStoreProvider,
      Provider<AnalyticsTracker> analyticsProvider) {
    // These asserts run only when JVM assertions are enabled; otherwise a null provider is stored
    // and fails at injectMembers.
    assert userStoreProvider != null;
    this.userStoreProvider = userStoreProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
  }

  public static MembersInjector<BillingActivity> create(
      Provider<AppPreferences> userStoreProvider,
      Provider<AnalyticsTracker> analyticsProvider) {
    return new BillingActivityMembersInjector(userStoreProvider, analyticsProvider);
  }

  @Override
  public void injectMembers(BillingActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Direct assignment works because these fields are package-private and this class shares
    // BillingActivity's package.
    instance.userStore = userStoreProvider.get();
    instance.analytics = analyticsProvider.get();
  }
}
