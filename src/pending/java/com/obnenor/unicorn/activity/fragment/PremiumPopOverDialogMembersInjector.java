/*
 * Sets the analyticsCombiner field of a PremiumPopOverDialog to an AnalyticsTracker obtained from
 * the provider kept since construction; create simply calls the constructor.
 */
package com.obnenor.unicorn.activity.fragment;

import com.obnenor.unicorn.analytics.AnalyticsTracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PremiumPopOverDialogMembersInjector implements MembersInjector<PremiumPopOverDialog> {
  private final Provider<AnalyticsTracker> dependencyProvider;

  public PremiumPopOverDialogMembersInjector(Provider<AnalyticsTracker> dependencyProvider) {
    assert dependencyProvider != null;
    this.dependencyProvider = dependencyProvider;
  }

  public static MembersInjector<PremiumPopOverDialog> create(
      Provider<AnalyticsTracker> dependencyProvider) {
    return new PremiumPopOverDialogMembersInjector(dependencyProvider);
  }

  @Override
  public void injectMembers(PremiumPopOverDialog instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() runs on every injection, so repeated calls replace analyticsCombiner with whatever the
    // provider returns at that time.
    instance.analyticsCombiner = dependencyProvider.get();
  }
}
