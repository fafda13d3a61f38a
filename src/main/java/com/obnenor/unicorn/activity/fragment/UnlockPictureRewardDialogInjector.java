/*
 * Fills five fields of an UnlockPictureRewardDialog, one static setter per field. The fields cover
 * analytics, campaigns, fullscreen ads, monetization analytics and a rewarded-ad controller. Each
 * setter writes only its own field, so call order does not matter. Null is accepted and stored.
 */
package com.obnenor.unicorn.activity.fragment;

import com.obnenor.unicorn.campaigns.CampaignsPresenter;
import com.obnenor.unicorn.utils.FullscreenAdLoader;

import analytics.AnalyticsTracker;

import app.monetization.GandalfAnalytics;

import rewarded.RewardedAdController;

public final class UnlockPictureRewardDialogInjector {
    public static void setAnalyticsCombiner(
            UnlockPictureRewardDialog instance,
            AnalyticsTracker analyticsCombiner) {
        instance.analyticsCombiner = analyticsCombiner;
    }

    public static void setCampaignsPresenter(
            UnlockPictureRewardDialog instance,
            CampaignsPresenter campaignsPresenter) {
        instance.campaignsPresenter = campaignsPresenter;
    }

    public static void setFullScreenAdHelper(
            UnlockPictureRewardDialog instance,
            FullscreenAdLoader fullScreenAdHelper) {
        instance.fullScreenAdHelper = fullScreenAdHelper;
    }

    public static void setGandalfAnalytics(
            UnlockPictureRewardDialog instance,
            GandalfAnalytics gandalfAnalytics) {
        instance.gandalfAnalytics = gandalfAnalytics;
    }

    /**
     * rewardedVideoManager holds a RewardedAdController; the field name and type differ.
     */
    public static void setRewardedVideoManager(
            UnlockPictureRewardDialog instance,
            RewardedAdController rewardedVideoManager) {
        instance.rewardedVideoManager = rewardedVideoManager;
    }
}
