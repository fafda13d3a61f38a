/*
 * Supplies the TweakShaker from ActivityModule.provideTweakShaker, reachable through get() on a
 * created instance or the static provideTweakShaker, both of which throw a NullPointerException
 * when the module returns null.
 */
package app.di2;

import com.obnenor.unicorn.tweak.TweakShaker;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TweakShakerFactory implements Provider {
  private final ActivityModule module;

  public TweakShakerFactory(ActivityModule module) {
    this.module = module;
  }

  public static TweakShakerFactory create(ActivityModule module) {
    return new TweakShakerFactory(module);
  }

  public static TweakShaker provideTweakShaker(ActivityModule module) {
    return Preconditions.checkNotNullFromProvides(module.provideTweakShaker());
  }

  @Override
  public TweakShaker get() {
    return provideTweakShaker(module);
  }
}
