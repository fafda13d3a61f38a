package com.obnenor.unicorn.promo.reward.multiply;

/**
 * Writes the presenter straight into the dialog's field.
 */
public final class MultiplyToolRewardDialogInjector {
  public static void setPresenter(MultiplyToolRewardDialog instance, MultiplyToolRewardPresenter presenter) {
    instance.presenter = presenter;
  }
}
