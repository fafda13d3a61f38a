/*
 * Supplies AppModule2's SplashStateStore, via get() on a created instance or the static
 * provideSplash; both call provideSplashStateStore every time and throw a NullPointerException if
 * it returns null.
 */
package app.di2;

import com.obnenor.unicorn.splash.SplashStateStore;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SplashFactory implements Provider {
  private final AppModule2 module;

  public SplashFactory(AppModule2 module) {
    this.module = module;
  }

  public static SplashFactory create(AppModule2 module) {
    return new SplashFactory(module);
  }

  public static SplashStateStore provideSplash(AppModule2 module) {
    return Preconditions.checkNotNullFromProvides(module.provideSplashStateStore());
  }

  @Override
  public SplashStateStore get() {
    return provideSplash(module);
  }
}
