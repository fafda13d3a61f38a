/*
 * IntentService whose only work is asking the injected NotificationScheduler to schedule all
 * notifications. On Android O and later, onCreate first creates a high-importance channel and
 * enters the foreground. After that, the scheduler is injected from a service component.
 */
package com.obnenor.unicorn.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;

import com.obnenor.unicorn.App;
import app.notifications.NotificationScheduler;

import timber.log.Timber;

import javax.inject.Inject;

public class SchedulerService extends IntentService {
    @Inject
    NotificationScheduler scheduler;

    public SchedulerService() {
        super("SchedulerService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The field is set by now because IntentService calls onHandleIntent on its worker thread
        // after onCreate.
        scheduler.scheduleAll();
        Timber.d("onHandleIntent");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // From Android O, a service started in the background must call startForeground promptly.
        // Here it uses id 1 with an empty Notification on the app's notification channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel must exist before a notification on it is posted. Both getString calls
            // read string resources for the channel's id and name.
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    getString(2131952028), getString(2131953191), NotificationManager.IMPORTANCE_HIGH));
            startForeground(1, new Notification.Builder(this, getString(2131952028)).build());
        }
        Timber.d("onCreate");
        ((App) getApplication()).createServiceComponent().inject(this);
    }

    @Override
    public void onDestroy() {
        Timber.d("onDestroy");
        super.onDestroy();
    }
}
