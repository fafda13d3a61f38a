/*
 * Supplies AnalyticsTracker instances. get asks each of the four providers held since construction
 * for a Context, GandalfManager, CounterPreferences and RemoteConfig, then passes them to
 * newInstance, which runs the tracker's constructor. Nothing is cached here, so each get builds a
 * new tracker unless the caller wraps this provider in one that memoizes. create and the public
 * constructor produce the same wiring.
 */
package com.obnenor.unicorn.analytics;

import android.content.Context;

import app.gandalf.core.GandalfManager;
import com.obnenor.unicorn.utils.CounterPreferences;
import com.obnenor.unicorn.utils.RemoteConfig;

import javax.inject.Provider;

public final class SettingsFactory implements Provider<AnalyticsTracker> {
   private final Provider<Context> contextProvider;

   private final Provider<GandalfManager> gandalfProvider;

   private final Provider<CounterPreferences> notifierProvider;

   private final Provider<RemoteConfig> storageProvider;

   public SettingsFactory(Provider<Context> contextProvider, Provider<GandalfManager> gandalfProvider, Provider<CounterPreferences> notifierProvider, Provider<RemoteConfig> storageProvider) {
      this.contextProvider = contextProvider;
      this.gandalfProvider = gandalfProvider;
      this.notifierProvider = notifierProvider;
      this.storageProvider = storageProvider;
   }

   public static SettingsFactory create(Provider<Context> contextProvider, Provider<GandalfManager> gandalfProvider, Provider<CounterPreferences> notifierProvider, Provider<RemoteConfig> storageProvider) {
      return new SettingsFactory(contextProvider, gandalfProvider, notifierProvider, storageProvider);
   }

   /**
    * This method is static so code that already holds the four objects can build a tracker without
    * any providers; get goes through it as well.
    */
   public static AnalyticsTracker newInstance(Context context, GandalfManager gandalf, CounterPreferences counterPreferences, RemoteConfig remoteConfig) {
      return new AnalyticsTracker(context, gandalf, counterPreferences, remoteConfig);
   }

   @Override
   public AnalyticsTracker get() {
      // The providers are asked in constructor-argument order. An exception thrown by any of them
      // leaves get without building a tracker.
      return newInstance(contextProvider.get(), gandalfProvider.get(), notifierProvider.get(), storageProvider.get());
   }
}
