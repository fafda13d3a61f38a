/*
 * Background job-queue service that refreshes game codes from remote configuration. onCreate
 * injects the preferences and remote-config manager through the app's service component.
 * onHandleWork then builds a SeasonGameManager from the app instance and that manager, calls
 * applyGameCodesFromRemoteConfig, and logs the elapsed milliseconds. enqueue submits work under
 * job id 1000.
 */
package com.obnenor.unicorn.service

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService

import com.obnenor.unicorn.App
import com.obnenor.unicorn.di.providers.SettingsModule
import com.obnenor.unicorn.games.SeasonGameManager
import com.obnenor.unicorn.helpers.AppPreferences
import com.obnenor.unicorn.helpers.RemoteConfigManager

import javax.inject.Inject

import timber.log.Timber

class GamesImporterService : JobIntentService() {

    @Inject
    lateinit var rxPreferences: AppPreferences

    @Inject
    lateinit var remoteConfigWrapper: RemoteConfigManager


    override fun onCreate() {
        super.onCreate()
        App.getInstance()?.appComponent?.serviceComponent(SettingsModule())?.inject(this)
        Timber.d("onCreate")
    }

    override fun onHandleWork(intent: Intent) {
        val start = System.currentTimeMillis();
        // let skips the update when there is no App instance, but the timing is still logged.
        // remoteConfigWrapper must already be injected, or reading the lateinit field throws.
        App.getInstance()?.let { SeasonGameManager(it, remoteConfigWrapper).applyGameCodesFromRemoteConfig() }

        Timber.d("onHandleIntent actualize games data %dms", System.currentTimeMillis() - start)
    }

    override fun onDestroy() {
        Timber.d("onDestroy")
        App.getInstance()?.clearPurchaseComponent()
        super.onDestroy()
    }

    override fun onStopCurrentWork(): Boolean {
        Timber.d("onStopCurrentWork")
        // The return value tells JobIntentService whether to reschedule the stopped work; this
        // keeps the default decision.
        return super.onStopCurrentWork()
    }

    companion object {

        fun enqueue(context: Context, work: Intent) {
            JobIntentService.enqueueWork(context, GamesImporterService::class.java, 1000, work)
        }
    }
}
