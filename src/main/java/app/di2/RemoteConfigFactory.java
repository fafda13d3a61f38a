/*
 * Supplies the SplashScreenController from ActivityModule.provideSplashController, either via
 * get() or the static provideRemoteConfig; ConfigFactory takes this type as an input, and a null
 * module result ends in a NullPointerException.
 */
package app.di2;

import com.obnenor.unicorn.utils.SplashScreenController;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RemoteConfigFactory implements Provider {
  private final ActivityModule module;

  public RemoteConfigFactory(ActivityModule module) {
    this.module = module;
  }

  public static RemoteConfigFactory create(ActivityModule module) {
    return new RemoteConfigFactory(module);
  }

  public static SplashScreenController provideRemoteConfig(ActivityModule module) {
    return Preconditions.checkNotNullFromProvides(module.provideSplashController());
  }

  @Override
  public SplashScreenController get() {
    return provideRemoteConfig(module);
  }
}
