/*
 * Assigns a PreferencesStore, taken from a stored provider, to the presenter field of a
 * SelectObtainingPopOverDialog; create is a plain factory over the constructor.
 */
package com.obnenor.unicorn.activity.fragment;

import com.obnenor.unicorn.util2.PreferencesStore;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SelectObtainingPopOverDialogMembersInjector implements MembersInjector<SelectObtainingPopOverDialog> {
  private final Provider<PreferencesStore> managerProvider;

  public SelectObtainingPopOverDialogMembersInjector(
      Provider<PreferencesStore> managerProvider) {
    assert managerProvider != null;
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<SelectObtainingPopOverDialog> create(
      Provider<PreferencesStore> managerProvider) {
    return new SelectObtainingPopOverDialogMembersInjector(managerProvider);
  }

  @Override
  public void injectMembers(SelectObtainingPopOverDialog instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // presenter is the one field this injector fills, and each call replaces any earlier value
    // with a fresh get() result.
    instance.presenter = managerProvider.get();
  }
}
