/*
 * Builds a GamesPresenter around a GamesAdapter. get() asks the adapter provider for a value on
 * each call, so the presenter gets whatever adapter that provider returns, new or shared.
 */
package com.obnenor.unicorn.games;

import javax.inject.Provider;

public final class GamesPresenterFactory implements Provider {
  private final Provider<GamesAdapter> gamesAdapterProvider;

  public GamesPresenterFactory(Provider<GamesAdapter> gamesAdapterProvider) {
    this.gamesAdapterProvider = gamesAdapterProvider;
  }

  @Override
  public GamesPresenter get() {
    return newInstance(gamesAdapterProvider.get());
  }

  public static GamesPresenterFactory create(Provider<GamesAdapter> gamesAdapterProvider) {
    return new GamesPresenterFactory(gamesAdapterProvider);
  }

  /**
   * Skips the provider when an adapter is already at hand.
   */
  public static GamesPresenter newInstance(GamesAdapter gamesAdapter) {
    return new GamesPresenter(gamesAdapter);
  }
}
