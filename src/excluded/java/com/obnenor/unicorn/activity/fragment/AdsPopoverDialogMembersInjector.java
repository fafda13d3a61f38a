/*
 * Fills the adsManager field of an AdsPopoverDialog with an AnalyticsTracker taken from a stored
 * Provider; create is a factory that forwards to the constructor, and injectMembers must be given
 * a dialog that already exists.
 */
package com.obnenor.unicorn.activity.fragment;

import com.obnenor.unicorn.analytics.AnalyticsTracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AdsPopoverDialogMembersInjector implements MembersInjector<AdsPopoverDialog> {
  private final Provider<AnalyticsTracker> dependencyProvider;

  public AdsPopoverDialogMembersInjector(Provider<AnalyticsTracker> dependencyProvider) {
    assert dependencyProvider != null;
    this.dependencyProvider = dependencyProvider;
  }

  public static MembersInjector<AdsPopoverDialog> create(
      Provider<AnalyticsTracker> dependencyProvider) {
    return new AdsPopoverDialogMembersInjector(dependencyProvider);
  }

  @Override
  public void injectMembers(AdsPopoverDialog instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider again, so whether dialogs share one tracker depends on how the
    // provider is scoped.
    instance.adsManager = dependencyProvider.get();
  }
}
