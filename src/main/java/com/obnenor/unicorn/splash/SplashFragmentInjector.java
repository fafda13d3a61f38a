package com.obnenor.unicorn.splash;

import com.obnenor.unicorn.utils.AppPreferences;

/**
 * Writes the injected values straight into the fragment's fields.
 */
public final class SplashFragmentInjector {
  public static void setPresenter(SplashFragment instance, SplashPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void setRxPreferences(SplashFragment instance, AppPreferences rxPreferences) {
    instance.rxPreferences = rxPreferences;
  }
}
