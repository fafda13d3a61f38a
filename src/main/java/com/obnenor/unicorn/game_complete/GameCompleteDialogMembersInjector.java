/*
 * Writes a GameCompletePresenter into a GameCompleteDialog's presenter field with no checks.
 */
package com.obnenor.unicorn.game_complete;

public final class GameCompleteDialogMembersInjector {
  public static void setPresenter(GameCompleteDialog instance, GameCompletePresenter presenter) {
    instance.presenter = presenter;
  }
}
