/*
 * Builds GamesAdapter objects from an Android Context, a PictureRepository and a ConfigHolder.
 * get() resolves each provider once and passes the values through newInstance to the adapter
 * constructor. GamesPresenterFactory in this package takes GamesAdapter as its input.
 */
package com.obnenor.unicorn.games;

import android.content.Context;

import app.picture.PictureRepository;
import com.obnenor.unicorn.utils.ConfigHolder;

import javax.inject.Provider;

/**
 * Every get() builds a new GamesAdapter. The PictureRepository is held as gameListProvider and the
 * ConfigHolder as gameStoreProvider.
 */
public final class GamesAdapterFactory implements Provider {
  /**
   * The Context is taken from its provider on each get(), so the adapter gets whatever Context the
   * provider supplies, not one held here.
   */
  private final Provider<Context> contextProvider;

  private final Provider<PictureRepository> gameListProvider;

  private final Provider<ConfigHolder> gameStoreProvider;

  public GamesAdapterFactory(Provider<Context> contextProvider,
      Provider<PictureRepository> gameListProvider,
      Provider<ConfigHolder> gameStoreProvider) {
    this.contextProvider = contextProvider;
    this.gameListProvider = gameListProvider;
    this.gameStoreProvider = gameStoreProvider;
  }

  @Override
  public GamesAdapter get() {
    return newInstance(contextProvider.get(), gameListProvider.get(), gameStoreProvider.get());
  }

  public static GamesAdapterFactory create(Provider<Context> contextProvider,
      Provider<PictureRepository> gameListProvider,
      Provider<ConfigHolder> gameStoreProvider) {
    return new GamesAdapterFactory(contextProvider, gameListProvider, gameStoreProvider);
  }

  /**
   * Builds the adapter directly, with the same three arguments in constructor order.
   */
  public static GamesAdapter newInstance(Context context, PictureRepository gameList,
      ConfigHolder gameStore) {
    return new GamesAdapter(context, gameList, gameStore);
  }
}
