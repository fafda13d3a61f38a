/*
 * Fills four fields of a GamePremiumDialog, covering analytics, campaigns, the game presenter and
 * preferences. Each static setter does one unchecked assignment, independent of the others.
 */
package com.obnenor.unicorn.activity.fragment;

import com.obnenor.unicorn.campaigns.CampaignsPresenter;
import com.obnenor.unicorn.utils.AppPreferences;

import analytics.AnalyticsTracker;

import app.coloring.GamePresenter;

public final class GamePremiumDialogInjector {
    public static void setAnalyticsCombiner(
            GamePremiumDialog instance,
            AnalyticsTracker analyticsCombiner) {
        instance.analyticsCombiner = analyticsCombiner;
    }

    public static void setCampaignsPresenter(
            GamePremiumDialog instance,
            CampaignsPresenter campaignsPresenter) {
        instance.campaignsPresenter = campaignsPresenter;
    }

    /**
     * presenter is typed GamePresenter, which differs from SeasonGameFragment's
     * SeasonGamePresenter.
     */
    public static void setPresenter(
            GamePremiumDialog instance,
            GamePresenter presenter) {
        instance.presenter = presenter;
    }

    public static void setRxPreferences(
            GamePremiumDialog instance,
            AppPreferences rxPreferences) {
        instance.rxPreferences = rxPreferences;
    }
}
