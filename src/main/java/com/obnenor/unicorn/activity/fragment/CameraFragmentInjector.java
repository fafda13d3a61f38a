/*
 * Fills six fields of a CameraFragment through static setters, one plain assignment each. The
 * fields cover analytics, campaigns, fullscreen ads, monetization analytics, the selfie presenter
 * and preferences. The setters are independent of one another, and each stores null or repeats
 * without complaint.
 */
package com.obnenor.unicorn.activity.fragment;

import com.obnenor.unicorn.campaigns.CampaignsPresenter;
import com.obnenor.unicorn.utils.FullscreenAdLoader;
import com.obnenor.unicorn.utils.AppPreferences;

import analytics.AnalyticsTracker;

import app.coloring.SelfiePresenter;

import app.monetization.GandalfAnalytics;

public final class CameraFragmentInjector {
    public static void setAnalyticsCombiner(
            CameraFragment instance,
            AnalyticsTracker analyticsCombiner) {
        instance.analyticsCombiner = analyticsCombiner;
    }

    public static void setCampaignsPresenter(
            CameraFragment instance,
            CampaignsPresenter campaignsPresenter) {
        instance.campaignsPresenter = campaignsPresenter;
    }

    /**
     * The field is fullScreenAdHelper, singular, while BannerFlowFragment uses fullScreenAdsHelper
     * for the same FullscreenAdLoader type.
     */
    public static void setFullScreenAdHelper(
            CameraFragment instance,
            FullscreenAdLoader fullScreenAdHelper) {
        instance.fullScreenAdHelper = fullScreenAdHelper;
    }

    public static void setGandalfAnalytics(
            CameraFragment instance,
            GandalfAnalytics gandalfAnalytics) {
        instance.gandalfAnalytics = gandalfAnalytics;
    }

    /**
     * presenter here is typed SelfiePresenter.
     */
    public static void setPresenter(
            CameraFragment instance,
            SelfiePresenter presenter) {
        instance.presenter = presenter;
    }

    public static void setRxPreferences(
            CameraFragment instance,
            AppPreferences rxPreferences) {
        instance.rxPreferences = rxPreferences;
    }
}
