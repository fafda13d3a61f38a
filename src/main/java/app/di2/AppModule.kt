/*
 * Builds app-wide objects from the App given at construction, all based on its application
 * context. Three providers carry @Singleton, but provideDialogHelper does not.
 */
package app.di2

import android.content.Context

import app.notifications.NotificationScheduler
import app.picture.PictureRepository

import com.obnenor.unicorn.App
import com.obnenor.unicorn.utils.NotificationHelper
import com.obnenor.unicorn.utils.AppPreferences

import app.gdpr.GdprManager
import com.obnenor.unicorn.vibration.VibrationManager

import javax.inject.Singleton

class AppModule(private val App: App) {

    @Singleton
    fun provideContext(): Context {
        // Objects built from the application context hold no reference to an activity.
        return App.applicationContext
    }

    @Singleton
    fun provideAppRepository(context: Context, appDataModel: PictureRepository) : NotificationScheduler {
        return NotificationScheduler(context, appDataModel)
    }

    @Singleton
    fun provideGdprController(context: Context, rxPreferences: AppPreferences, gdpr: GdprManager) : NotificationHelper {
        return NotificationHelper(context, rxPreferences, gdpr)
    }

    fun provideDialogHelper(context: Context) : VibrationManager {
        return VibrationManager(context)
    }

}
