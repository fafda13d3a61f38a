/*
 * Fills six fields of a SharingFragment through static setters, each a single assignment with no
 * check. The fields cover analytics, picture data, campaigns, the artwork presenter, preferences
 * and sharing.
 */
package com.obnenor.unicorn.activity.fragment;

import com.obnenor.unicorn.campaigns.CampaignsPresenter;
import com.obnenor.unicorn.utils.ShareHelper;
import com.obnenor.unicorn.utils.AppPreferences;

import analytics.AnalyticsTracker;

import app.coloring.ArtworkPresenter;

import app.picture.PictureRepository;

public final class SharingFragmentInjector {
    public static void setAnalyticsCombiner(
            SharingFragment instance,
            AnalyticsTracker analyticsCombiner) {
        instance.analyticsCombiner = analyticsCombiner;
    }

    public static void setAppDataModel(
            SharingFragment instance,
            PictureRepository appDataModel) {
        instance.appDataModel = appDataModel;
    }

    public static void setCampaignsPresenter(
            SharingFragment instance,
            CampaignsPresenter campaignsPresenter) {
        instance.campaignsPresenter = campaignsPresenter;
    }

    /**
     * Takes ArtworkPresenter, while ArtFragment's setPresenter takes ArtworkPresenter2.
     */
    public static void setPresenter(
            SharingFragment instance,
            ArtworkPresenter presenter) {
        instance.presenter = presenter;
    }

    public static void setRxPreferences(
            SharingFragment instance,
            AppPreferences rxPreferences) {
        instance.rxPreferences = rxPreferences;
    }

    /**
     * shareUtils holds a ShareHelper.
     */
    public static void setShareUtils(
            SharingFragment instance,
            ShareHelper shareUtils) {
        instance.shareUtils = shareUtils;
    }
}
