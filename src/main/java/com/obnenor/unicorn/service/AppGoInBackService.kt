/*
 * Reschedules every local notification in the background through NotificationScheduler. Callers
 * pass an Intent to enqueue, which queues it under a fixed job ID. The service injects its
 * dependencies in onCreate, then calls scheduleAll in onHandleWork without reading the Intent.
 */
package com.obnenor.unicorn.service

import timber.log.Timber

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import androidx.core.app.SafeJobIntentService
import app.notifications.NotificationScheduler
import com.obnenor.unicorn.App
import com.obnenor.unicorn.utils.AppPreferences
import com.obnenor.unicorn.utils.ConfigHolder
import javax.inject.Inject

class AppGoInBackService : SafeJobIntentService() {

    @Inject
    lateinit var rxPreferences: AppPreferences

    @Inject
    lateinit var gandalfRemoteConfig: ConfigHolder

    @Inject
    lateinit var localNotificationsScheduler: NotificationScheduler

    override fun onCreate() {
        Timber.i("onCreate")
        // Injection must finish here, before onHandleWork uses the lateinit scheduler, or reading
        // it would throw.
        super.onCreate()
        (application as App).createServiceComponent().inject(this)

    }

    override fun onHandleWork(intent: Intent) {
        Timber.i("onHandleIntent %s", intent.toString())
        localNotificationsScheduler.scheduleAll()
    }

    override fun onStopCurrentWork(): Boolean {
        Timber.i("onStopCurrentWork")
        return super.onStopCurrentWork()
    }

    companion object {

        /**
         * Every enqueue for this class must reuse this same ID.
         */
        private const val SERVICE_JOB_ID = 1003

        fun enqueue(context: Context, work: Intent) {
            JobIntentService.enqueueWork(context, AppGoInBackService::class.java, SERVICE_JOB_ID, work)
        }
    }
}
