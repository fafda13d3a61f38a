/*
 * Supplies application-wide objects built from the App passed to its constructor. Three of its
 * four provide methods carry the javax.inject Singleton scope.
 */
package com.obnenor.unicorn.di.module

import android.content.Context
import app.gdpr.GdprManager
import com.obnenor.unicorn.App
import com.obnenor.unicorn.data.PictureRepository
import com.obnenor.unicorn.notification.NotificationScheduler
import com.obnenor.unicorn.utils.AppPreferences
import com.obnenor.unicorn.utils.NotificationHelper
import com.obnenor.unicorn.vibration.VibrationManager
import javax.inject.Singleton

class AppModule(private val app: App) {

    @Singleton
    fun provideContext() : Context {
        return app.applicationContext
    }

    @Singleton
    fun provideAppStorage(context: Context, appDataModel: PictureRepository) : NotificationScheduler {
        return NotificationScheduler(context, appDataModel)
    }

    @Singleton
    fun provideGdprHelper(context: Context, rxPreferences: AppPreferences, gdpr: GdprManager) : NotificationHelper {
        return NotificationHelper(context, rxPreferences, gdpr)
    }

    /**
     * Unlike the other methods, this one has no Singleton annotation, and it builds a new
     * VibrationManager on each call.
     */
    fun provideDeviceInfo(context: Context) : VibrationManager {
        return VibrationManager(context)
    }
}
