/*
 * Static setters that write each dependency straight into a PremiumFragment field by plain
 * assignment, with no null checks. The fields must stay visible to this package, and each one
 * reads null until its setter has run.
 */
package com.obnenor.unicorn.activity.fragment;

import analytics.AnalyticsTracker;
import app.monetization.GandalfAnalytics;
import com.obnenor.unicorn.utils.AppPreferences;
import com.obnenor.unicorn.utils.NotificationHelper;
import com.obnenor.unicorn.utils.SubscriptionManager;

public final class PremiumFragmentMembersInjector {
  /**
   * The field named purchaseController holds a SubscriptionManager, so trace its use by that type.
   */
  public static void setPurchaseController(PremiumFragment instance,
      SubscriptionManager purchaseController) {
    instance.purchaseController = purchaseController;
  }

  public static void setRxPreferences(PremiumFragment instance, AppPreferences rxPreferences) {
    instance.rxPreferences = rxPreferences;
  }

  public static void setNotificationWrapper(PremiumFragment instance,
      NotificationHelper notificationWrapper) {
    instance.notificationWrapper = notificationWrapper;
  }

  public static void setGandalfAnalytics(PremiumFragment instance,
      GandalfAnalytics gandalfAnalytics) {
    instance.gandalfAnalytics = gandalfAnalytics;
  }

  public static void setAnalyticsCombiner(PremiumFragment instance,
      AnalyticsTracker analyticsCombiner) {
    instance.analyticsCombiner = analyticsCombiner;
  }
}
