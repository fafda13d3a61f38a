/*
 * Fills eight fields of a SeasonGameFragment, one static setter per field and one assignment per
 * setter. The fields cover analytics, picture data, campaigns, fullscreen ads, monetization
 * analytics, the season game presenter, a Realm and preferences. None reads another field, so
 * callers may use any order. Null is stored unchanged and repeat calls overwrite.
 */
package com.obnenor.unicorn.activity.fragment;

import com.obnenor.unicorn.campaigns.CampaignsPresenter;
import com.obnenor.unicorn.utils.FullscreenAdLoader;
import com.obnenor.unicorn.utils.AppPreferences;

import analytics.AnalyticsTracker;

import app.coloring.SeasonGamePresenter;

import app.monetization.GandalfAnalytics;

import app.picture.PictureRepository;

import io.realm.Realm;

public final class SeasonGameFragmentInjector {
    public static void setAnalyticsCombiner(
            SeasonGameFragment instance,
            AnalyticsTracker analyticsCombiner) {
        instance.analyticsCombiner = analyticsCombiner;
    }

    /**
     * appDataModel holds a PictureRepository.
     */
    public static void setAppDataModel(
            SeasonGameFragment instance,
            PictureRepository appDataModel) {
        instance.appDataModel = appDataModel;
    }

    public static void setCampaignsPresenter(
            SeasonGameFragment instance,
            CampaignsPresenter campaignsPresenter) {
        instance.campaignsPresenter = campaignsPresenter;
    }

    /**
     * The field is named fullScreenAdHelper, singular, matching CameraFragment.
     */
    public static void setFullScreenAdHelper(
            SeasonGameFragment instance,
            FullscreenAdLoader fullScreenAdHelper) {
        instance.fullScreenAdHelper = fullScreenAdHelper;
    }

    public static void setGandalfAnalytics(
            SeasonGameFragment instance,
            GandalfAnalytics gandalfAnalytics) {
        instance.gandalfAnalytics = gandalfAnalytics;
    }

    /**
     * The presenter is typed SeasonGamePresenter.
     */
    public static void setPresenter(
            SeasonGameFragment instance,
            SeasonGamePresenter presenter) {
        instance.presenter = presenter;
    }

    /**
     * Only the reference is kept; the Realm must be used on the thread that opened it.
     */
    public static void setRealm(
            SeasonGameFragment instance,
            Realm realm) {
        instance.realm = realm;
    }

    public static void setRxPreferences(
            SeasonGameFragment instance,
            AppPreferences rxPreferences) {
        instance.rxPreferences = rxPreferences;
    }
}
