/*
 * Supplies an Advertizer by passing the Application and AppPreferences from two providers to the
 * module's provideAdvertizer. get() resolves both dependencies on each call and hands them to the
 * static provideAdvertizer, which callers that already hold both values can call directly. Only
 * the module and the two providers are kept as state, and no Advertizer is stored between calls.
 */
package com.obnenor.unicorn.di.module;

import android.app.Application;

import com.obnenor.advertizer.Advertizer;
import com.obnenor.unicorn.utils.AppPreferences;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AdvertizerFactory implements Provider<Advertizer> {
  private final AppModule3 module;

  private final Provider<Application> applicationProvider;

  private final Provider<AppPreferences> preferencesProvider;

  public AdvertizerFactory(
      AppModule3 module,
      Provider<Application> applicationProvider,
      Provider<AppPreferences> preferencesProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.preferencesProvider = preferencesProvider;
  }

  public static AdvertizerFactory create(
      AppModule3 module,
      Provider<Application> applicationProvider,
      Provider<AppPreferences> preferencesProvider) {
    return new AdvertizerFactory(module, applicationProvider, preferencesProvider);
  }

  public static Advertizer provideAdvertizer(
      AppModule3 module,
      Application app,
      AppPreferences settings) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, so neither
    // path ever hands out a null Advertizer.
    return Preconditions.checkNotNullFromProvides(module.provideAdvertizer(app, settings));
  }

  @Override
  public Advertizer get() {
    // Java evaluates arguments left to right, so the Application provider is queried before the
    // preferences provider.
    return provideAdvertizer(module, applicationProvider.get(), preferencesProvider.get());
  }
}
