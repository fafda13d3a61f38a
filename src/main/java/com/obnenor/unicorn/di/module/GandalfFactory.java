/*
 * Produces the GandalfManager that CampaignsRepositoryFactory and CampaignsInteractorFactory2 take
 * as a provided dependency. Each get() reads the Application provider first and the AppPreferences
 * provider second, then passes both to the module through provideGandalf. The class keeps no
 * GandalfManager between calls.
 */
package com.obnenor.unicorn.di.module;

import android.app.Application;

import app.gandalf.core.GandalfManager;
import com.obnenor.unicorn.utils.AppPreferences;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the GandalfManager from module.provideGandalf, using the Application and AppPreferences
 * providers.
 */
public final class GandalfFactory implements Provider<GandalfManager> {
  private final AppModule3 module;

  private final Provider<Application> applicationProvider;

  private final Provider<AppPreferences> preferencesProvider;

  public GandalfFactory(
      AppModule3 module,
      Provider<Application> applicationProvider,
      Provider<AppPreferences> preferencesProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.preferencesProvider = preferencesProvider;
  }

  public static GandalfFactory create(
      AppModule3 module,
      Provider<Application> applicationProvider,
      Provider<AppPreferences> preferencesProvider) {
    return new GandalfFactory(module, applicationProvider, preferencesProvider);
  }

  /**
   * A null GandalfManager from the module throws NullPointerException rather than being handed on.
   */
  public static GandalfManager provideGandalf(
      AppModule3 module,
      Application app,
      AppPreferences settings) {
    return Preconditions.checkNotNullFromProvides(module.provideGandalf(app, settings));
  }

  @Override
  public GandalfManager get() {
    // Arguments are evaluated left to right, so the Application is resolved before the
    // preferences.
    return provideGandalf(module, applicationProvider.get(), preferencesProvider.get());
  }
}
