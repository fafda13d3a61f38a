/*
 * Assigns the presenter field of a FinishNowFragment directly, overwriting any earlier value.
 */
package com.obnenor.unicorn.finishnow;

public final class FinishNowFragmentMembersInjector {
  public static void setPresenter(FinishNowFragment instance, FinishNowPresenter presenter) {
    instance.presenter = presenter;
  }
}
