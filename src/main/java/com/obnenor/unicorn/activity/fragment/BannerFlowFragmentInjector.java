/*
 * Fills eleven fields of a BannerFlowFragment, each through its own static setter doing a single
 * assignment. The fields cover analytics, campaigns, premium pictures, fullscreen ads, the daily
 * art presenter, a Realm, remote config, two preference fields and sharing. No setter reads or
 * checks another field, so they may run in any order. A null is stored unchanged, and a repeated
 * call overwrites the previous value.
 */
package com.obnenor.unicorn.activity.fragment;

import app.premium.PremiumPictureManager;

import com.obnenor.unicorn.campaigns.CampaignsPresenter;
import com.obnenor.unicorn.utils.ConfigHolder;
import com.obnenor.unicorn.utils.FullscreenAdLoader;
import com.obnenor.unicorn.utils.ShareHelper;
import com.obnenor.unicorn.utils.AppPreferences;

import analytics.AnalyticsTracker;

import app.coloring.DailyArtPresenter;

import app.monetization.GandalfAnalytics;

import io.realm.Realm;

public final class BannerFlowFragmentInjector {
    public static void setAnalyticsCombiner(
            BannerFlowFragment instance,
            AnalyticsTracker analyticsCombiner) {
        instance.analyticsCombiner = analyticsCombiner;
    }

    public static void setCampaignsPresenter(
            BannerFlowFragment instance,
            CampaignsPresenter campaignsPresenter) {
        instance.campaignsPresenter = campaignsPresenter;
    }

    /**
     * dailyPictureHelper holds a PremiumPictureManager; the name and type differ.
     */
    public static void setDailyPictureHelper(
            BannerFlowFragment instance,
            PremiumPictureManager dailyPictureHelper) {
        instance.dailyPictureHelper = dailyPictureHelper;
    }

    /**
     * The field name is fullScreenAdsHelper, with the plural, unlike fullScreenAdHelper in
     * CameraFragment and SeasonGameFragment; the setter name must match this field.
     */
    public static void setFullScreenAdsHelper(
            BannerFlowFragment instance,
            FullscreenAdLoader fullScreenAdsHelper) {
        instance.fullScreenAdsHelper = fullScreenAdsHelper;
    }

    /**
     * The fragment keeps a GandalfAnalytics as well as the AnalyticsTracker in analyticsCombiner,
     * as two independent fields.
     */
    public static void setGandalfAnalytics(
            BannerFlowFragment instance,
            GandalfAnalytics gandalfAnalytics) {
        instance.gandalfAnalytics = gandalfAnalytics;
    }

    /**
     * preferences and rxPreferences are two fields of the same AppPreferences type. Each setter
     * fills only its own field, so setting one leaves the other as it was.
     */
    public static void setPreferences(
            BannerFlowFragment instance,
            AppPreferences preferences) {
        instance.preferences = preferences;
    }

    public static void setPresenter(
            BannerFlowFragment instance,
            DailyArtPresenter presenter) {
        instance.presenter = presenter;
    }

    /**
     * Only the reference is stored; Realm instances are confined to the thread that opened them,
     * so the one passed in must belong to the thread that uses the fragment.
     */
    public static void setRealm(
            BannerFlowFragment instance,
            Realm realm) {
        instance.realm = realm;
    }

    public static void setRemoteConfigWrapper(
            BannerFlowFragment instance,
            ConfigHolder remoteConfigWrapper) {
        instance.remoteConfigWrapper = remoteConfigWrapper;
    }

    public static void setRxPreferences(
            BannerFlowFragment instance,
            AppPreferences rxPreferences) {
        instance.rxPreferences = rxPreferences;
    }

    /**
     * shareUtils holds a ShareHelper.
     */
    public static void setShareUtils(
            BannerFlowFragment instance,
            ShareHelper shareUtils) {
        instance.shareUtils = shareUtils;
    }
}
