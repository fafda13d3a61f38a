/*
 * Fills five fields of a PremiumFragment. The fields cover two analytics objects, notifications,
 * subscriptions and preferences. Each static setter is a single unchecked assignment.
 */
package com.obnenor.unicorn.activity.fragment;

import com.obnenor.unicorn.utils.NotificationHelper;
import com.obnenor.unicorn.utils.SubscriptionManager;
import com.obnenor.unicorn.utils.AppPreferences;

import analytics.AnalyticsTracker;

import app.monetization.GandalfAnalytics;

public final class PremiumFragmentInjector {
    public static void setAnalyticsCombiner(
            PremiumFragment instance,
            AnalyticsTracker analyticsCombiner) {
        instance.analyticsCombiner = analyticsCombiner;
    }

    public static void setGandalfAnalytics(
            PremiumFragment instance,
            GandalfAnalytics gandalfAnalytics) {
        instance.gandalfAnalytics = gandalfAnalytics;
    }

    /**
     * notificationWrapper holds a NotificationHelper.
     */
    public static void setNotificationWrapper(
            PremiumFragment instance,
            NotificationHelper notificationWrapper) {
        instance.notificationWrapper = notificationWrapper;
    }

    /**
     * Takes the same SubscriptionManager type that AdsActivity keeps in its purchaseController
     * field.
     */
    public static void setPurchaseController(
            PremiumFragment instance,
            SubscriptionManager purchaseController) {
        instance.purchaseController = purchaseController;
    }

    public static void setRxPreferences(
            PremiumFragment instance,
            AppPreferences rxPreferences) {
        instance.rxPreferences = rxPreferences;
    }
}
