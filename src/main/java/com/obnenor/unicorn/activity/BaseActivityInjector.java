/*
 * Fills six fields of a BaseActivity from outside the class, one static method per field. These
 * fields hold analytics, remote config, consent, preferences, a shake handler and splash state.
 * Each setter writes a distinct field, so the calls can come in any order and none depends on
 * another. The fields must be visible to this class in the same package, so making one private
 * breaks its setter.
 */
package com.obnenor.unicorn.activity;

import com.obnenor.unicorn.splash.SplashStateStore;
import com.obnenor.unicorn.tweak.TweakShaker;
import com.obnenor.unicorn.utils.ConfigHolder;
import com.obnenor.unicorn.utils.AppPreferences;

import analytics.AnalyticsTracker;

import app.gdpr.GdprManager;

public final class BaseActivityInjector {
    public static void setAnalytics(
            BaseActivity instance,
            AnalyticsTracker analytics) {
        // Overwrites any earlier value without a check: a null argument is stored as is, and a
        // null instance throws NullPointerException.
        instance.analytics = analytics;
    }

    /**
     * The setter is named after the field gandalfRemoteConfig, not after its type ConfigHolder.
     */
    public static void setGandalfRemoteConfig(
            BaseActivity instance,
            ConfigHolder gandalfRemoteConfig) {
        instance.gandalfRemoteConfig = gandalfRemoteConfig;
    }

    public static void setGdpr(
            BaseActivity instance,
            GdprManager gdpr) {
        instance.gdpr = gdpr;
    }

    public static void setRxPreferences(
            BaseActivity instance,
            AppPreferences rxPreferences) {
        instance.rxPreferences = rxPreferences;
    }

    public static void setShaker(
            BaseActivity instance,
            TweakShaker shaker) {
        instance.shaker = shaker;
    }

    /**
     * Only stores the reference, so BaseActivity sees whatever state the given store holds later.
     */
    public static void setSplashStatus(
            BaseActivity instance,
            SplashStateStore splashStatus) {
        instance.splashStatus = splashStatus;
    }
}
