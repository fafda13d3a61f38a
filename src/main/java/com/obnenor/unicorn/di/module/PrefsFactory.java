/*
 * Supplies a RateReviewManager, built by the module's providePreferencesHelper from the value of
 * the AppPreferences provider. Each get() resolves the preferences again and runs the module call
 * through providePrefs.
 */
package com.obnenor.unicorn.di.module;

import com.obnenor.unicorn.utils.AppPreferences;
import com.obnenor.unicorn.utils.RateReviewManager;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PrefsFactory implements Provider<RateReviewManager> {
  private final AppModule3 module;

  private final Provider<AppPreferences> preferencesProvider;

  public PrefsFactory(AppModule3 module, Provider<AppPreferences> preferencesProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
  }

  public static PrefsFactory create(AppModule3 module, Provider<AppPreferences> preferencesProvider) {
    return new PrefsFactory(module, preferencesProvider);
  }

  public static RateReviewManager providePrefs(AppModule3 module, AppPreferences settings) {
    // A null RateReviewManager from the module throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(module.providePreferencesHelper(settings));
  }

  @Override
  public RateReviewManager get() {
    return providePrefs(module, preferencesProvider.get());
  }
}
