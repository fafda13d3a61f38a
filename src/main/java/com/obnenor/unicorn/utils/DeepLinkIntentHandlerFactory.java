/*
 * Turns tracker and transmitter providers into a DeepLinkIntentHandler provider.
 */
package com.obnenor.unicorn.utils;

import analytics.AnalyticsTracker;
import javax.inject.Provider;

/**
 * Builds a DeepLinkIntentHandler from the AnalyticsTracker and the DeepLinkEventsTransmitter.
 */
public final class DeepLinkIntentHandlerFactory {
  private DeepLinkIntentHandlerFactory() {
  }

  public static Provider<DeepLinkIntentHandler> create(
      Provider<AnalyticsTracker> analyticsProvider,
      Provider<DeepLinkEventsTransmitter> deepLinkEventsTransmitterProvider) {
    // Every get() reads both providers again, tracker first, then transmitter, and returns a new
    // handler, so nothing is shared between calls.
    return () -> new DeepLinkIntentHandler(analyticsProvider.get(),
        deepLinkEventsTransmitterProvider.get());
  }
}
