/*
 * Supplies a NotificationHelper by passing a Context, AppPreferences and a GdprManager, each
 * pulled from its own provider, into AppModule.provideGdprController. get() resolves the three
 * inputs in argument order on each call and delegates to the static method, which stops a null
 * module result with a NullPointerException.
 */
package app.di2;

import android.content.Context;

import app.gdpr.GdprManager;

import com.obnenor.unicorn.utils.NotificationHelper;
import com.obnenor.unicorn.utils.AppPreferences;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AnalyticsFactory implements Provider {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<AppPreferences> settingsProvider;

  /**
   * Despite its name, this provider yields the GdprManager passed as the third argument.
   */
  private final Provider<GdprManager> loggerProvider;

  public AnalyticsFactory(AppModule module, Provider<Context> contextProvider,
      Provider<AppPreferences> settingsProvider, Provider<GdprManager> loggerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
    this.loggerProvider = loggerProvider;
  }

  public static AnalyticsFactory create(AppModule module, Provider<Context> contextProvider,
      Provider<AppPreferences> settingsProvider, Provider<GdprManager> loggerProvider) {
    return new AnalyticsFactory(module, contextProvider, settingsProvider, loggerProvider);
  }

  /**
   * A GdprManager is required, so its provider must be ready before this one is used. The result
   * passes through Preconditions.checkNotNullFromProvides.
   */
  public static NotificationHelper provideAnalytics(AppModule module, Context context,
      AppPreferences settings, GdprManager gdpr) {
    return Preconditions.checkNotNullFromProvides(module.provideGdprController(context, settings, gdpr));
  }

  @Override
  public NotificationHelper get() {
    // Java evaluates arguments left to right, so the context provider runs before the settings and
    // GdprManager providers; nothing here caches the result.
    return provideAnalytics(module, contextProvider.get(), settingsProvider.get(), loggerProvider.get());
  }
}
