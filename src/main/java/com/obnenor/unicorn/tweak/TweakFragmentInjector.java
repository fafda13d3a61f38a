package com.obnenor.unicorn.tweak;

import app.monetization.PurchaseManager;

/**
 * Writes the injected values straight into the fragment's fields.
 */
public final class TweakFragmentInjector {
  public static void setPresenter(TweakFragment instance, TweakPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void setInAppManager(TweakFragment instance, PurchaseManager inAppManager) {
    instance.inAppManager = inAppManager;
  }
}
