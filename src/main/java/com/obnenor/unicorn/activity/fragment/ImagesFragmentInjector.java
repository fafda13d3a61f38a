/*
 * Fills three fields of an ImagesFragment with static setters: its list adapter, a Realm and
 * preferences.
 */
package com.obnenor.unicorn.activity.fragment;

import com.obnenor.unicorn.adapter.CategoryPicturesAdapter;
import com.obnenor.unicorn.utils.AppPreferences;

import io.realm.Realm;

public final class ImagesFragmentInjector {
    public static void setCategoryPicturesAdapter(
            ImagesFragment instance,
            CategoryPicturesAdapter categoryPicturesAdapter) {
        instance.categoryPicturesAdapter = categoryPicturesAdapter;
    }

    /**
     * Stores the Realm reference only; a Realm is tied to the thread that opened it.
     */
    public static void setRealm(
            ImagesFragment instance,
            Realm realm) {
        instance.realm = realm;
    }

    public static void setRxPreferences(
            ImagesFragment instance,
            AppPreferences rxPreferences) {
        instance.rxPreferences = rxPreferences;
    }
}
