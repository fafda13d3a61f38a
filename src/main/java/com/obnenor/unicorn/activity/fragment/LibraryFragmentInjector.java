/*
 * Fills three fields of a LibraryFragment through one-line static setters: a presenter, a Realm
 * and preferences.
 */
package com.obnenor.unicorn.activity.fragment;

import com.obnenor.unicorn.utils.AppPreferences;

import app.coloring.DeepLinkBannerPresenter;

import io.realm.Realm;

public final class LibraryFragmentInjector {
    /**
     * presenter here is typed DeepLinkBannerPresenter.
     */
    public static void setPresenter(
            LibraryFragment instance,
            DeepLinkBannerPresenter presenter) {
        instance.presenter = presenter;
    }

    public static void setRealm(
            LibraryFragment instance,
            Realm realm) {
        instance.realm = realm;
    }

    public static void setRxPreferences(
            LibraryFragment instance,
            AppPreferences rxPreferences) {
        instance.rxPreferences = rxPreferences;
    }
}
