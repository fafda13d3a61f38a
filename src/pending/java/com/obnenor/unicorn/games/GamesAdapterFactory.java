package com.obnenor.unicorn.games;

import android.content.Context;

import com.obnenor.unicorn.data.PictureRepository;
import com.obnenor.unicorn.utils.RemoteConfig;

import javax.inject.Provider;

/**
 * Every get() builds a new GamesAdapter. The PictureRepository is held as gameListProvider and the
 * RemoteConfig as gameStoreProvider.
 */
public final class GamesAdapterFactory implements Provider {
  private final Provider<Context> contextProvider;

  private final Provider<PictureRepository> gameListProvider;

  private final Provider<RemoteConfig> gameStoreProvider;

  public GamesAdapterFactory(Provider<Context> contextProvider,
      Provider<PictureRepository> gameListProvider,
      Provider<RemoteConfig> gameStoreProvider) {
    this.contextProvider = contextProvider;
    this.gameListProvider = gameListProvider;
    this.gameStoreProvider = gameStoreProvider;
  }

  @Override
  public GamesAdapter get() {
    // A fresh Context, repository and config are requested on every call, in this order.
    return newInstance(contextProvider.get(), gameListProvider.get(), gameStoreProvider.get());
  }

  public static GamesAdapterFactory create(Provider<Context> contextProvider,
      Provider<PictureRepository> gameListProvider,
      Provider<RemoteConfig> gameStoreProvider) {
    return new GamesAdapterFactory(contextProvider, gameListProvider, gameStoreProvider);
  }

  public static GamesAdapter newInstance(Context context, PictureRepository gameList,
      RemoteConfig gameStore) {
    return new GamesAdapter(context, gameList, gameStore);
  }
}
