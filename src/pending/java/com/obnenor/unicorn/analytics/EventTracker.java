/*
 * Sends analytics events. The static methods pass a label to a_2.b and forward subscription and
 * trial milestones to ExternalTracker. The instance methods put string attributes into a Bundle
 * and hand it to logEvent, which sends the same event name and parameters to Facebook App Events
 * and to Answers as a custom event, then passes a formatted line to a_2.b. Each instance keeps one
 * Facebook logger bound to the context given to its constructor.
 */
package com.obnenor.unicorn.analytics;

import android.content.Context;
import android.os.Bundle;

import com.obnenor.unicorn.App;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.appevents.AppEventsLogger;

import c.a.a_2;

public class EventTracker {

    private final Context context;
    private final AppEventsLogger facebookLogger;

    public EventTracker(Context context) {
        this.context = context;
        // The logger is created once per instance and reused for every event this instance sends.
        facebookLogger = AppEventsLogger.newLogger(this.context);
    }

    public static void initialize(App application) {
        ExternalTracker.initialize(application);
    }

    public static void trackFirstSubscription() {
        a_2.b("trackFirstActivateSubscription");
        ExternalTracker.trackFirstSubscription();
    }

    public static void trackTrialStart() {
        a_2.b("trackStartTrial");
        ExternalTracker.trackTrialStart();
    }

    public void trackSubscriptionScreen(String source) {
        final Bundle bundle = new Bundle();
        bundle.putString("Source", source);
        logEvent("Subscription Screen Opened", bundle);
    }

    public void trackCheckoutInitiated(String productId) {
        final Bundle bundle = new Bundle();
        bundle.putString("Source", productId);
        logEvent("Initiated Checkout", bundle);
    }

    public void trackPurchase(String productId) {
        final Bundle bundle = new Bundle();
        bundle.putString("Source", productId);
        logEvent("Purchases", bundle);
    }

    public void trackSharing(String imageState, String target) {
        final Bundle bundle = new Bundle();
        bundle.putString("Image State", imageState);
        bundle.putString("Destination", target);
        logEvent("Sharing", bundle);
    }

    public void trackRewardedVideoRequest(String result, String imageState) {
        final Bundle bundle = new Bundle();
        bundle.putString("Source", imageState);
        bundle.putString("Response", result);
        logEvent("Rewarded Video Request", bundle);
    }

    public void trackDeepLink(String category) {
        final Bundle bundle = new Bundle();
        bundle.putString("Source", category);
        logEvent("Deep Link", bundle);
    }

    public void trackInterstitialAttentionScreen(){
        // Passing null sends a name-only event: Facebook gets the overload without parameters,
        // Answers gets an event with no attributes, and the format line shows "NULL".
        logEvent("Interstitial Attention Screen", null);
    }

    public void trackRrMainAction(String type ) {
        final Bundle bundle = new Bundle();
        bundle.putString("Action", type);
        logEvent("RR Main", bundle);
    }

    private void logEvent(String eventName, Bundle params) {
        logFacebookEvent(eventName, params);
        logCrashlyticsEvent(eventName, params);

        // The null check keeps the formatting from calling toString on a missing bundle.
        a_2.b("trackEvent: %s -> %s", eventName, params != null ? params.toString() : "NULL");
    }

    private void logFacebookEvent(String eventName, Bundle params) {
        // The overload is chosen by whether a bundle exists, so a null bundle never reaches the
        // Facebook logger.
        if (params != null) {
            facebookLogger.logEvent(eventName, params);
        } else {
            facebookLogger.logEvent(eventName);
        }
    }

    private void logCrashlyticsEvent(String eventName, Bundle params) {
        final CustomEvent event = new CustomEvent(eventName);

        if (params != null) {
            // Keys whose values are null are skipped, and every other value is passed as its
            // toString text. For example, a bundle of {"Image State": "edited", "Destination":
            // null} yields only the single attribute Image State = "edited".
            for (String key : params.keySet()) {
                if (params.get(key) != null) {
                    event.putCustomAttribute(key, params.get(key).toString());
                }
            }
        }

        // Answers.getInstance depends on Fabric having been started with Answers, which
        // App.onCreate does before any tracking can happen.
        Answers.getInstance().logCustom(event);
    }
}
