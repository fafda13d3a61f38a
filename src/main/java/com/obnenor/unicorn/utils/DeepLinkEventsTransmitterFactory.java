/*
 * Turns a SplashStateStore provider into a DeepLinkEventsTransmitter provider.
 */
package com.obnenor.unicorn.utils;

import com.obnenor.unicorn.splash.SplashStateStore;
import javax.inject.Provider;

/**
 * Builds a DeepLinkEventsTransmitter over the SplashStateStore.
 */
public final class DeepLinkEventsTransmitterFactory {
  private DeepLinkEventsTransmitterFactory() {
  }

  public static Provider<DeepLinkEventsTransmitter> create(
      Provider<SplashStateStore> splashStatusProvider) {
    // Each get() builds a new transmitter and reads the store provider at that moment, not when
    // create runs.
    return () -> new DeepLinkEventsTransmitter(splashStatusProvider.get());
  }
}
