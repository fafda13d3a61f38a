/*
 * Fills six fields of a MyArtWorkFragment, each static setter doing one plain assignment. The
 * fields cover analytics, picture data, the list adapter, the presenter, a Realm and preferences.
 * The setters share no state, so order does not matter.
 */
package com.obnenor.unicorn.activity.fragment;

import com.obnenor.unicorn.adapter.MyArtWorksAdapter;
import com.obnenor.unicorn.utils.AppPreferences;

import analytics.AnalyticsTracker;

import app.coloring.PicturesPresenter;

import app.picture.PictureRepository;

import io.realm.Realm;

public final class MyArtWorkFragmentInjector {
    public static void setAnalyticsCombiner(
            MyArtWorkFragment instance,
            AnalyticsTracker analyticsCombiner) {
        instance.analyticsCombiner = analyticsCombiner;
    }

    public static void setAppDataModel(
            MyArtWorkFragment instance,
            PictureRepository appDataModel) {
        instance.appDataModel = appDataModel;
    }

    /**
     * The field myArtPicturesAdapter holds a MyArtWorksAdapter.
     */
    public static void setMyArtPicturesAdapter(
            MyArtWorkFragment instance,
            MyArtWorksAdapter myArtPicturesAdapter) {
        instance.myArtPicturesAdapter = myArtPicturesAdapter;
    }

    /**
     * presenter is typed PicturesPresenter here.
     */
    public static void setPresenter(
            MyArtWorkFragment instance,
            PicturesPresenter presenter) {
        instance.presenter = presenter;
    }

    public static void setRealm(
            MyArtWorkFragment instance,
            Realm realm) {
        instance.realm = realm;
    }

    public static void setRxPreferences(
            MyArtWorkFragment instance,
            AppPreferences rxPreferences) {
        instance.rxPreferences = rxPreferences;
    }
}
