/*
 * Gives a SharingFragment its AnalyticsTracker through the analytics field, drawing it from a
 * provider stored at construction; create only wraps the constructor.
 */
package com.obnenor.unicorn.activity.fragment;

import com.obnenor.unicorn.analytics.AnalyticsTracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SharingFragmentMembersInjector implements MembersInjector<SharingFragment> {
  private final Provider<AnalyticsTracker> dependencyProvider;

  public SharingFragmentMembersInjector(Provider<AnalyticsTracker> dependencyProvider) {
    // The assert is skipped when assertions are disabled, so in that case a null provider is
    // stored without complaint.
    assert dependencyProvider != null;
    this.dependencyProvider = dependencyProvider;
  }

  public static MembersInjector<SharingFragment> create(
      Provider<AnalyticsTracker> dependencyProvider) {
    return new SharingFragmentMembersInjector(dependencyProvider);
  }

  @Override
  public void injectMembers(SharingFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // analytics holds the AnalyticsTracker; calling again overwrites it with a fresh get()
    // result.
    instance.analytics = dependencyProvider.get();
  }
}
