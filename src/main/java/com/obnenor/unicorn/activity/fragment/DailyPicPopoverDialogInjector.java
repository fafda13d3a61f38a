/*
 * Fills three fields of a DailyPicPopoverDialog: analytics, picture data and preferences. Each
 * static setter performs one unchecked assignment, so order is free.
 */
package com.obnenor.unicorn.activity.fragment;

import com.obnenor.unicorn.utils.AppPreferences;

import analytics.AnalyticsTracker;

import app.picture.PictureRepository;

public final class DailyPicPopoverDialogInjector {
    public static void setAnalyticsCombiner(
            DailyPicPopoverDialog instance,
            AnalyticsTracker analyticsCombiner) {
        instance.analyticsCombiner = analyticsCombiner;
    }

    /**
     * appDataModel holds a PictureRepository; the name does not match the type.
     */
    public static void setAppDataModel(
            DailyPicPopoverDialog instance,
            PictureRepository appDataModel) {
        instance.appDataModel = appDataModel;
    }

    public static void setRxPreferences(
            DailyPicPopoverDialog instance,
            AppPreferences rxPreferences) {
        instance.rxPreferences = rxPreferences;
    }
}
