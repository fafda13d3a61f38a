/*
 * Reports facts about the host app: its name, installed version, first installed version, first
 * launch time and the orientation declared by its activities. Construction writes the current
 * version and time into GeneralPrefs only while those values are still unset, so they keep what
 * the first run with that storage saw. The getters still guard against unset values, falling back
 * to the current version or the current time.
 */
package com.obnenor.gandalf.model.config

import android.content.Context
import android.content.pm.ActivityInfo
import com.obnenor.gandalf.storage.GeneralPrefs
import com.obnenor.gandalf.utils.device.AppInstallChecker
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class Application(private val context: Context, private val storage: GeneralPrefs, val name: String) {
  private val dateFormatter by lazy {
    SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.UK)
  }

  val version: String = AppInstallChecker.getAppVersion(context)

  /**
   * An empty string and zero mark unset values; later launches leave stored ones untouched.
   */
  init {
    if (storage.firstVersion.isEmpty()) {
      storage.firstVersion = version
    }

    if (storage.firstLaunch == 0L) {
      storage.firstLaunch = Calendar.getInstance().timeInMillis
    }
  }

  fun getFirstInstalledVersion(): String {
    return storage.firstVersion.ifEmpty { version }
  }

  fun getFirstLaunchDate(): String {
    // Zero falls back to the current time; the lazy formatter gives day.month.year hour:minute in
    // the UK locale.
    val timeInMillis = if (storage.firstLaunch == 0L) System.currentTimeMillis() else storage.firstLaunch
    return dateFormatter.format(timeInMillis)
  }

  fun getFirstLaunchInSeconds(): Long {
    val timeInMillis = if (storage.firstLaunch == 0L) System.currentTimeMillis() else storage.firstLaunch
    return timeInMillis / 1000
  }

  fun getSupportedOrientation(): Orientation {
    val packageManager = context.packageManager
    val packageName = context.packageName
    val activityInfo = AppInstallChecker.getActivityInfos(packageManager, packageName)

    // Only the first activity's screenOrientation counts; no activities gives UNKNOWN, and
    // unspecified or sensor values give BOTH.
    return when (activityInfo.map { it.screenOrientation }.firstOrNull()) {
      null -> Orientation.UNKNOWN
      ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
      ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT,
      ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT,
      ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT -> Orientation.PORTRAIT
      ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
      ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE,
      ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE,
      ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE -> Orientation.LANDSCAPE
      else -> Orientation.BOTH
    }
  }
}
