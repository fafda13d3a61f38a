/*
 * Fills eight fields of an ArtFragment with static setters, one field each and no return value.
 * The fields cover ads, a banner, analytics, campaigns, the artwork presenter, remote config,
 * preferences and tools. Each setter is one assignment with no check, so null passes straight
 * through and a second call overwrites the first. The setters touch disjoint fields, so their
 * order is free.
 */
package com.obnenor.unicorn.activity.fragment;

import com.obnenor.unicorn.boosters.ToolManager;

import com.obnenor.advertizer.Advertizer;
import com.obnenor.unicorn.campaigns.CampaignsPresenter;
import com.obnenor.unicorn.utils.ConfigHolder;
import com.obnenor.unicorn.utils.AppPreferences;

import ads.banner.BannerPresenter;

import analytics.AnalyticsTracker;

import app.coloring.ArtworkPresenter2;

public final class ArtFragmentInjector {
    public static void setAdvertizer(
            ArtFragment instance,
            Advertizer advertizer) {
        instance.advertizer = advertizer;
    }

    /**
     * Field analyticsCombiner receives a plain AnalyticsTracker.
     */
    public static void setAnalyticsCombiner(
            ArtFragment instance,
            AnalyticsTracker analyticsCombiner) {
        instance.analyticsCombiner = analyticsCombiner;
    }

    /**
     * bannerManager holds a BannerPresenter, not a type named after a manager.
     */
    public static void setBannerManager(
            ArtFragment instance,
            BannerPresenter bannerManager) {
        instance.bannerManager = bannerManager;
    }

    public static void setCampaignsPresenter(
            ArtFragment instance,
            CampaignsPresenter campaignsPresenter) {
        instance.campaignsPresenter = campaignsPresenter;
    }

    /**
     * The presenter here is an ArtworkPresenter2, a different type from the ArtworkPresenter that
     * SharingFragment takes.
     */
    public static void setPresenter(
            ArtFragment instance,
            ArtworkPresenter2 presenter) {
        instance.presenter = presenter;
    }

    /**
     * remoteConfigWrapper holds a ConfigHolder, the same type BaseActivity keeps as
     * gandalfRemoteConfig.
     */
    public static void setRemoteConfigWrapper(
            ArtFragment instance,
            ConfigHolder remoteConfigWrapper) {
        instance.remoteConfigWrapper = remoteConfigWrapper;
    }

    public static void setRxPreferences(
            ArtFragment instance,
            AppPreferences rxPreferences) {
        instance.rxPreferences = rxPreferences;
    }

    /**
     * toolsHelper holds a ToolManager.
     */
    public static void setToolsHelper(
            ArtFragment instance,
            ToolManager toolsHelper) {
        instance.toolsHelper = toolsHelper;
    }
}
