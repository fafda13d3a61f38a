/*
 * Supplies a SubscriptionManager from the module's provideAppHelper, given AppPreferences and an
 * analytics.AnalyticsTracker. get() resolves the preferences first and then the tracker on every
 * call, and passes them to provideSession, which also serves callers that already hold both
 * values.
 */
package com.obnenor.unicorn.di.module;

import analytics.AnalyticsTracker;
import com.obnenor.unicorn.utils.AppPreferences;
import com.obnenor.unicorn.utils.SubscriptionManager;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SessionFactory implements Provider<SubscriptionManager> {
  private final AppModule3 module;

  private final Provider<AppPreferences> preferencesProvider;

  /**
   * Supplies the analytics.AnalyticsTracker, which is the second argument.
   */
  private final Provider<AnalyticsTracker> dataSourceProvider;

  public SessionFactory(
      AppModule3 module,
      Provider<AppPreferences> preferencesProvider,
      Provider<AnalyticsTracker> dataSourceProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
    this.dataSourceProvider = dataSourceProvider;
  }

  public static SessionFactory create(
      AppModule3 module,
      Provider<AppPreferences> preferencesProvider,
      Provider<AnalyticsTracker> dataSourceProvider) {
    return new SessionFactory(module, preferencesProvider, dataSourceProvider);
  }

  public static SubscriptionManager provideSession(
      AppModule3 module,
      AppPreferences preferences,
      AnalyticsTracker analyticsTracker) {
    // A null SubscriptionManager from the module throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(module.provideAppHelper(preferences, analyticsTracker));
  }

  @Override
  public SubscriptionManager get() {
    return provideSession(module, preferencesProvider.get(), dataSourceProvider.get());
  }
}
