/*
 * Stores one AnalyticsTracker into an AdsPopoverDialog's analytics field.
 */
package com.obnenor.unicorn.activity.fragment;

import analytics.AnalyticsTracker;

public final class AdsPopoverDialogInjector {
    public static void setAnalytics(
            AdsPopoverDialog instance,
            AnalyticsTracker analytics) {
        instance.analytics = analytics;
    }
}
