/*
 * Members injector for UncoloredArtService that copies one value from each of its two providers
 * into the service's artHelper and scheduler fields on every injectMembers call. The static create
 * factory only forwards to the constructor.
 */
package com.obnenor.unicorn.service;

import com.obnenor.unicorn.scheduling.NotificationScheduler;
import com.obnenor.unicorn.utils.NotificationHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UncoloredArtServiceInjector implements MembersInjector<UncoloredArtService> {
  private final Provider<NotificationHelper> artHelperProvider;

  private final Provider<NotificationScheduler> schedulerProvider;

  public UncoloredArtServiceInjector(
      Provider<NotificationHelper> artHelperProvider,
      Provider<NotificationScheduler> schedulerProvider) {  
    // Null providers are caught here only when assertions are enabled at runtime.
    assert artHelperProvider != null;
    this.artHelperProvider = artHelperProvider;
    assert schedulerProvider != null;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public void injectMembers(UncoloredArtService instance) {  
    // Fails fast with a NullPointerException on a null service, before either provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.artHelper = artHelperProvider.get();
    instance.scheduler = schedulerProvider.get();
  }

  public static MembersInjector<UncoloredArtService> create(
      Provider<NotificationHelper> artHelperProvider,
      Provider<NotificationScheduler> schedulerProvider) {  
      return new UncoloredArtServiceInjector(artHelperProvider, schedulerProvider);
  }
}
