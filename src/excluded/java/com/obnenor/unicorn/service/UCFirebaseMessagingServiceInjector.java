/*
 * Members injector for UCFirebaseMessagingService. Its single provider supplies the
 * notificationHelper field each time injectMembers runs, and create is a static factory equivalent
 * to the constructor.
 */
package com.obnenor.unicorn.service;

import com.obnenor.unicorn.utils.NotificationHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UCFirebaseMessagingServiceInjector implements MembersInjector<UCFirebaseMessagingService> {
  private final Provider<NotificationHelper> notificationHelperProvider;

  public UCFirebaseMessagingServiceInjector(Provider<NotificationHelper> notificationHelperProvider) {  
    // Checked only when assertions are enabled at runtime.
    assert notificationHelperProvider != null;
    this.notificationHelperProvider = notificationHelperProvider;
  }

  @Override
  public void injectMembers(UCFirebaseMessagingService instance) {  
    // Rejects a null target before the provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.notificationHelper = notificationHelperProvider.get();
  }

  public static MembersInjector<UCFirebaseMessagingService> create(
      Provider<NotificationHelper> notificationHelperProvider) {  
      return new UCFirebaseMessagingServiceInjector(notificationHelperProvider);
  }
}
