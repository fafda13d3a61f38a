/*
 * Background IntentService that shows a notification about the last uncolored drawing when a last
 * drawing time is recorded, and then always schedules the next uncolored check. Its helper and
 * scheduler are injected in onCreate, and the settings component is released in onDestroy.
 */
package com.obnenor.unicorn.service;

import android.app.IntentService;
import android.content.Intent;

import com.obnenor.unicorn.App;
import com.obnenor.unicorn.drawings.DrawingRepository;
import com.obnenor.unicorn.scheduling.NotificationScheduler;
import com.obnenor.unicorn.utils.NotificationHelper;

import c.a.a_2;

import javax.inject.Inject;

public class UncoloredArtService extends IntentService {
    @Inject
    NotificationHelper artHelper;
    @Inject
    NotificationScheduler scheduler;
    public UncoloredArtService() {
        super("UncoloredArtService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        a_2.b("SERVICE_LOGS");
        // A new DrawingRepository is built from the application context on every intent rather
        // than injected.
        DrawingRepository repository = new DrawingRepository(getApplicationContext());
        long lastDrawingTime = repository.getLastDrawingTime();
        // Only a positive time triggers the notification; zero or negative values skip it, but the
        // scheduling below still runs.
        if (lastDrawingTime > 0) {
            artHelper.showLastUncoloredNotification(lastDrawingTime);
        }
        scheduler.scheduleUncoloredNotification();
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
