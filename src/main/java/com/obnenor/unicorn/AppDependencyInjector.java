/*
 * Stores service objects into the fields of an App instance through static setters, one setter for
 * each of twelve distinct fields. Because each setter writes its own field, no setter overwrites
 * another's work, and they may run in any order. Each setter assigns its argument directly, with
 * no null check, so calling a setter again replaces the earlier value. These direct writes compile
 * only because App shares this package and the fields are not private.
 */
package com.obnenor.unicorn;

import com.obnenor.unicorn.splash.SplashStateStore;
import com.obnenor.unicorn.utils.ConfigHolder;
import com.obnenor.unicorn.utils.SubscriptionManager;
import com.obnenor.unicorn.utils.AppPreferences;

import analytics.AnalyticsTracker;

import app.artwork.sync.SynchronizationManager;

import app.monetization.GandalfAnalytics;
import app.monetization.PurchaseManager;

import app.gdpr.GdprManager;

import app.gandalf.core.GandalfManager;

import app.picture.PictureRepository;

import app.games.SeasonGamesInitializer;

/**
 * Has no fields of its own and keeps no state; every effect lands on the App passed in. A null app
 * makes any setter throw NullPointerException.
 */
public final class AppDependencyInjector {
    /**
     * The setter is chosen by field name, not by type: rxPreferences holds a AppPreferences.
     */
    public static void setRxPreferences(App app, AppPreferences rxPreferences) {
        app.rxPreferences = rxPreferences;
    }

    /**
     * As with rxPreferences, the field name does not match the stored type: purchaseController
     * receives a SubscriptionManager.
     */
    public static void setPurchaseController(App app, SubscriptionManager purchaseController) {
        app.purchaseController = purchaseController;
    }

    public static void setInAppManager(App app, PurchaseManager inAppManager) {
        app.inAppManager = inAppManager;
    }

    /**
     * The same name-versus-type gap appears in several other fields. appDataModel holds a
     * PictureRepository, analyticsCombiner an AnalyticsTracker, remoteConfigWrapper a
     * ConfigHolder, seasonGameHelper a SeasonGamesInitializer, and splashStatus a
     * SplashStateStore.
     */
    public static void setAppDataModel(App app, PictureRepository appDataModel) {
        app.appDataModel = appDataModel;
    }

    public static void setAnalyticsCombiner(App app, AnalyticsTracker analyticsCombiner) {
        app.analyticsCombiner = analyticsCombiner;
    }

    public static void setGandalf(App app, GandalfManager gandalf) {
        app.gandalf = gandalf;
    }

    public static void setGdpr(App app, GdprManager gdpr) {
        app.gdpr = gdpr;
    }

    public static void setRemoteConfigWrapper(App app, ConfigHolder remoteConfigWrapper) {
        app.remoteConfigWrapper = remoteConfigWrapper;
    }

    public static void setSeasonGameHelper(App app, SeasonGamesInitializer seasonGameHelper) {
        app.seasonGameHelper = seasonGameHelper;
    }

    public static void setGandalfAnalytics(App app, GandalfAnalytics gandalfAnalytics) {
        app.gandalfAnalytics = gandalfAnalytics;
    }

    public static void setSynchronizationManager(App app, SynchronizationManager synchronizationManager) {
        app.synchronizationManager = synchronizationManager;
    }

    /**
     * Passing null stores null in splashStatus.
     */
    public static void setSplashStatus(App app, SplashStateStore splashStatus) {
        app.splashStatus = splashStatus;
    }
}
