/*
 * Stores a GamesPresenter in a GamesFragment's presenter field by plain assignment.
 */
package com.obnenor.unicorn.games;

public final class GamesFragmentMembersInjector {
  public static void setPresenter(GamesFragment instance, GamesPresenter presenter) {
    instance.presenter = presenter;
  }
}
