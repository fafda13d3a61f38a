/*
 * Fills four fields of an ImportedImagesFragment, each static setter writing one field. The fields
 * cover analytics, picture data, a Realm and preferences.
 */
package com.obnenor.unicorn.activity.fragment;

import com.obnenor.unicorn.utils.AppPreferences;

import analytics.AnalyticsTracker;

import app.picture.PictureRepository;

import io.realm.Realm;

public final class ImportedImagesFragmentInjector {
    /**
     * The tracker lands in a field named analytics here, where several other fragments use
     * analyticsCombiner for the same type.
     */
    public static void setAnalytics(
            ImportedImagesFragment instance,
            AnalyticsTracker analytics) {
        instance.analytics = analytics;
    }

    public static void setAppDataModel(
            ImportedImagesFragment instance,
            PictureRepository appDataModel) {
        instance.appDataModel = appDataModel;
    }

    public static void setRealm(
            ImportedImagesFragment instance,
            Realm realm) {
        instance.realm = realm;
    }

    public static void setRxPreferences(
            ImportedImagesFragment instance,
            AppPreferences rxPreferences) {
        instance.rxPreferences = rxPreferences;
    }
}
