/*
 * Members injector for SchedulerService that sets the scheduler field from its provider on each
 * injectMembers call; create is a static factory over the constructor.
 */
package com.obnenor.unicorn.service;

import app.notifications.NotificationScheduler;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SchedulerServiceInjector implements MembersInjector<SchedulerService> {
  private final Provider<NotificationScheduler> schedulerProvider;

  public SchedulerServiceInjector(Provider<NotificationScheduler> schedulerProvider) {  
    // Enforced only when assertions are enabled.
    assert schedulerProvider != null;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public void injectMembers(SchedulerService instance) {  
    // A null target fails with a NullPointerException before the provider is used.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.scheduler = schedulerProvider.get();
  }

  public static MembersInjector<SchedulerService> create(
      Provider<NotificationScheduler> schedulerProvider) {  
      return new SchedulerServiceInjector(schedulerProvider);
  }
}
