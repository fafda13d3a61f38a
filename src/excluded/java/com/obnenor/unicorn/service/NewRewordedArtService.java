/*
 * Background IntentService that, for users without a purchase, may show a daily-art notification
 * and then schedules the next rewarded notification. Its four dependencies are injected in
 * onCreate from the settings component, and onDestroy releases that component. Because
 * IntentService calls onHandleIntent only after onCreate, the fields are set by the time it runs.
 */
package com.obnenor.unicorn.service;

import android.app.IntentService;
import android.content.Intent;

import com.obnenor.unicorn.App;
import com.obnenor.unicorn.ads.AdsManager;
import com.obnenor.unicorn.scheduling.NotificationScheduler;
import com.obnenor.unicorn.utils.AppPreferences;
import com.obnenor.unicorn.utils.FirebaseRemoteConfigWrapper;
import com.obnenor.unicorn.utils.NotificationHelper;

import c.a.a_2;

import javax.inject.Inject;

public class NewRewordedArtService extends IntentService {
    @Inject
    NotificationHelper artHelper;
    @Inject
    NotificationScheduler notificationScheduler;
    @Inject
    FirebaseRemoteConfigWrapper remoteConfig;
    @Inject
    AppPreferences preferences;

    public NewRewordedArtService() {
        super("NewRewordedArtService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        a_2.b("SERVICE_LOGS");
        // When the purchase flag is set nothing happens, not even rescheduling, so the chain of
        // rewarded notifications stops.
        if (!preferences.isPurchased().get()) {
            // The interval comes from remote config and is measured from the stored last rewarded
            // time.
            if (AdsManager.isIntervalPassed(remoteConfig.getDailyArts(),
                    preferences.getLastRewordedTime().get())) {
                artHelper.showDailyArtNotification();
            }
            // Runs whether or not a notification was shown, so the next check is always queued
            // while unpurchased.
            notificationScheduler.scheduleRewardedNotification();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ((App) getApplication()).getSettingsComponent().inject(this);
    }

    @Override
    public void onDestroy() {
        ((App) getApplication()).releaseSettingsComponent();
        super.onDestroy();
    }
}
