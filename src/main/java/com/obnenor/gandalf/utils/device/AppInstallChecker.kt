package com.obnenor.gandalf.utils.device

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.provider.Settings
import com.obnenor.gandalf.utils.time.TimeSource

/**
 * Facts about the device and the installed apps that Gandalf sends with its requests.
 */
object AppInstallChecker {
    @JvmStatic
    fun isInstalled(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    @JvmStatic
    fun getAppVersion(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    @JvmStatic
    fun getDeviceId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    @JvmStatic
    fun getScreenDpi(context: Context): Int = context.resources.displayMetrics.densityDpi

    /** Large and extra-large screens count as tablets. */
    @JvmStatic
    fun isTablet(context: Context): Boolean =
        (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE

    @JvmStatic
    fun getActivityInfos(packageManager: PackageManager, packageName: String): List<ActivityInfo> = try {
        packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES).activities?.toList().orEmpty()
    } catch (e: PackageManager.NameNotFoundException) {
        emptyList()
    }

    /** Unix time in seconds. */
    @JvmStatic
    fun currentTimestamp(): Long = TimeSource.now()
}

/** Unix time in seconds. */
fun currentTimestamp(): Long = AppInstallChecker.currentTimestamp()

/** The app version that names the per-version entries of [com.obnenor.gandalf.storage.GeneralPrefs]. */
fun storageConfig(context: Context): String = AppInstallChecker.getAppVersion(context)
