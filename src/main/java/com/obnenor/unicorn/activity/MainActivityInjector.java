/*
 * Fills eight fields of a MainActivity through static setters, each a single assignment with no
 * checks or return value. The setters cover foreground tracking, analytics, picture data,
 * campaigns, rewarded video, deep links and season games. Since each writes its own field, their
 * calling order does not matter. A repeated call replaces the earlier reference, and a null is
 * stored unchanged.
 */
package com.obnenor.unicorn.activity;

import com.obnenor.unicorn.campaigns.CampaignsPresenter;
import com.obnenor.unicorn.campaigns.RewardedVideoPresenter;
import com.obnenor.unicorn.utils.DeepLinkEventsTransmitter;
import com.obnenor.unicorn.utils.DeepLinkIntentHandler;
import com.obnenor.unicorn.utils.ForegroundTracker;

import analytics.AnalyticsTracker;

import app.picture.PictureRepository;

import app.games.SeasonGamesInitializer;

public final class MainActivityInjector {
    public static void setActivityTracker(
            MainActivity instance,
            ForegroundTracker activityTracker) {
        instance.activityTracker = activityTracker;
    }

    /**
     * The field is named analyticsCombiner but holds a plain AnalyticsTracker.
     */
    public static void setAnalyticsCombiner(
            MainActivity instance,
            AnalyticsTracker analyticsCombiner) {
        instance.analyticsCombiner = analyticsCombiner;
    }

    /**
     * appDataModel holds a PictureRepository; the name does not match the type.
     */
    public static void setAppDataModel(
            MainActivity instance,
            PictureRepository appDataModel) {
        instance.appDataModel = appDataModel;
    }

    public static void setCampaignsPresenter(
            MainActivity instance,
            CampaignsPresenter campaignsPresenter) {
        instance.campaignsPresenter = campaignsPresenter;
    }

    /**
     * The transmitter and the handler below go into two separate fields, so setting one leaves the
     * other null until its own setter runs.
     */
    public static void setDeepLinkEventsTransmitter(
            MainActivity instance,
            DeepLinkEventsTransmitter deepLinkEventsTransmitter) {
        instance.deepLinkEventsTransmitter = deepLinkEventsTransmitter;
    }

    public static void setDeepLinkHandler(
            MainActivity instance,
            DeepLinkIntentHandler deepLinkHandler) {
        instance.deepLinkHandler = deepLinkHandler;
    }

    public static void setRewardedVideoPresenter(
            MainActivity instance,
            RewardedVideoPresenter rewardedVideoPresenter) {
        instance.rewardedVideoPresenter = rewardedVideoPresenter;
    }

    /**
     * seasonGameHelper holds a SeasonGamesInitializer, despite the field name.
     */
    public static void setSeasonGameHelper(
            MainActivity instance,
            SeasonGamesInitializer seasonGameHelper) {
        instance.seasonGameHelper = seasonGameHelper;
    }
}
