/*
 * Background job-queue service that, for each enqueued intent, may import picture data and then
 * updates premium flags of built-in pictures. onCreate injects dataActuator through the app's
 * service component, so the injection must happen before onHandleWork reads it. The intent's
 * check_premium extra decides whether the import step runs, while the premium update runs in
 * either case. enqueue submits work under job id 1001.
 */
package com.obnenor.unicorn.service

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService

import com.obnenor.unicorn.App
import com.obnenor.unicorn.di.providers.SettingsModule
import com.obnenor.unicorn.helpers.JsonFileStore
import com.obnenor.unicorn.helpers.PictureDataImporter
import com.obnenor.unicorn.model2.RealmProvider

import javax.inject.Inject

import kotlin.io.use

import timber.log.Timber

class DataActuatorService : JobIntentService() {

    override fun onCreate() {
        super.onCreate()
        App.getInstance()?.appComponent?.serviceComponent(SettingsModule())?.inject(this)
        Timber.d("onCreate")
    }

    override fun onDestroy() {
        Timber.d("onDestroy")
        App.getInstance()?.clearPurchaseComponent()
        super.onDestroy()
    }

    @Inject
    lateinit var dataActuator: PictureDataImporter

    override fun onHandleWork(intent: Intent) {
        Timber.d("onHandleIntent BEGIN")
        val start = System.currentTimeMillis();
        val actuator = dataActuator

        // Only an extra equal to true skips the import; a missing extra or a missing extras bundle
        // lets the import run.
        if (intent.extras?.getBoolean("check_premium") != true) {
            actuator.importIfNeeded(actuator.context)
            Timber.d("onHandleIntent actualize %d", System.currentTimeMillis() - start)
        }
        updatePremiumStatuses()
        Timber.d("onHandleIntent checkPicturesPremiumStatus %d", System.currentTimeMillis() - start)
        Timber.d("onHandleIntent DONE")
    }

    private fun updatePremiumStatuses() {
        // Throws when no App instance exists, so the premium update needs the application to be
        // created.
        val context = App.getInstance()?.applicationContext ?: throw NullPointerException()
        val freePicturesNames = JsonFileStore.loadFreeArtIds(context)
        // If no free-id list can be loaded, the stored premium flags are left unchanged.
        if (freePicturesNames != null)
        {
            // Passes a PremiumStatusTransaction built from the free ids to the Realm's a method;
            // use closes the Realm afterwards, even on an exception.
            return RealmProvider.getRealm().use {it.a(PremiumStatusTransaction(freePicturesNames))}
        }
    }

    companion object {

        fun enqueue(context: Context, work: Intent) {
            // Job id 1001 is distinct from the 1000 used by GamesImporterService.
            JobIntentService.enqueueWork(context, DataActuatorService::class.java, 1001, work)
        }
    }
}
