package com.obnenor.unicorn.promo.reward.simple;

/**
 * Writes the presenter straight into the dialog's field.
 */
public final class SimpleToolRewardDialogInjector {
  public static void setPresenter(SimpleToolRewardDialog instance, SimpleToolRewardPresenter presenter) {
    instance.presenter = presenter;
  }
}
