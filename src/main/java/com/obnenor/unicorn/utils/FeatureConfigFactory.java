/*
 * Turns a GandalfManager provider into a ConfigHolder provider.
 */
package com.obnenor.unicorn.utils;

import app.gandalf.core.GandalfManager;
import javax.inject.Provider;

/**
 * Builds a ConfigHolder over the GandalfManager.
 */
public final class FeatureConfigFactory {
  private FeatureConfigFactory() {
  }

  public static Provider<ConfigHolder> create(Provider<GandalfManager> gandalfProvider) {
    // Each get() builds a new ConfigHolder over whatever manager the provider gives at that
    // moment.
    return () -> new ConfigHolder(gandalfProvider.get());
  }
}
