/*
 * Supplies AppModule2's ForegroundTracker, through get() on an instance or the static
 * providePrefs; both call provideForegroundTracker and fail with a NullPointerException if it
 * returns null.
 */
package app.di2;

import com.obnenor.unicorn.utils.ForegroundTracker;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PrefsFactory implements Provider {
  private final AppModule2 module;

  public PrefsFactory(AppModule2 module) {
    this.module = module;
  }

  public static PrefsFactory create(AppModule2 module) {
    return new PrefsFactory(module);
  }

  public static ForegroundTracker providePrefs(AppModule2 module) {
    return Preconditions.checkNotNullFromProvides(module.provideForegroundTracker());
  }

  @Override
  public ForegroundTracker get() {
    return providePrefs(module);
  }
}
