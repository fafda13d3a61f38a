/*
 * Dagger-style members injector that fills the four @Inject fields of NewRewordedArtService from
 * providers given to its constructor or to the static create factory. Each injectMembers call asks
 * every provider for a value afresh, so whether the service gets shared or new objects depends on
 * the providers themselves.
 */
package com.obnenor.unicorn.service;

import com.obnenor.unicorn.scheduling.NotificationScheduler;
import com.obnenor.unicorn.utils.AppPreferences;
import com.obnenor.unicorn.utils.FirebaseRemoteConfigWrapper;
import com.obnenor.unicorn.utils.NotificationHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NewRewordedArtServiceInjector implements MembersInjector<NewRewordedArtService> {
  private final Provider<NotificationHelper> utilsProvider;

  private final Provider<AppPreferences> preferencesProvider;

  private final Provider<FirebaseRemoteConfigWrapper> remoteConfigProvider;

  private final Provider<NotificationScheduler> notificationSchedulerProvider;

  public NewRewordedArtServiceInjector(
      Provider<NotificationHelper> utilsProvider,
      Provider<AppPreferences> preferencesProvider,
      Provider<FirebaseRemoteConfigWrapper> remoteConfigProvider,
      Provider<NotificationScheduler> notificationSchedulerProvider) {  
    // These null checks run only when the JVM has assertions enabled; otherwise a null provider is
    // stored and surfaces as a NullPointerException inside injectMembers.
    assert utilsProvider != null;
    this.utilsProvider = utilsProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert remoteConfigProvider != null;
    this.remoteConfigProvider = remoteConfigProvider;
    assert notificationSchedulerProvider != null;
    this.notificationSchedulerProvider = notificationSchedulerProvider;
  }

  @Override
  public void injectMembers(NewRewordedArtService instance) {  
    // A null target is rejected with a NullPointerException before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Direct field assignment works because the fields are package-private and this class shares
    // the service's package.
    instance.artHelper = utilsProvider.get();
    instance.preferences = preferencesProvider.get();
    instance.remoteConfig = remoteConfigProvider.get();
    instance.notificationScheduler = notificationSchedulerProvider.get();
  }

  public static MembersInjector<NewRewordedArtService> create(
      Provider<NotificationHelper> utilsProvider,
      Provider<AppPreferences> preferencesProvider,
      Provider<FirebaseRemoteConfigWrapper> remoteConfigProvider,
      Provider<NotificationScheduler> notificationSchedulerProvider) {  
      // Returns the interface type, so callers depend only on MembersInjector.
      return new NewRewordedArtServiceInjector(utilsProvider, preferencesProvider, remoteConfigProvider, notificationSchedulerProvider);
  }
}
