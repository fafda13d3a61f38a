/*
 * Describes the device as a name such as tablet-xhdpi or phone-mdpi, built from the tablet check
 * and the screen DPI bucket, plus the SDK level as text.
 */
package com.obnenor.gandalf.model.config

import android.content.Context
import android.os.Build
import com.obnenor.gandalf.utils.device.AppInstallChecker
import java.util.Locale

class Device(private val context: Context) {
  private fun getDensity(): String {
    return when {
      // Thresholds are tested from high to low, so 400 dpi falls through to xhdpi.
      AppInstallChecker.getScreenDpi(context) >= 640 -> "xxxhdpi"

      AppInstallChecker.getScreenDpi(context) >= 480 -> "xxhdpi"

      AppInstallChecker.getScreenDpi(context) >= 320 -> "xhdpi"

      AppInstallChecker.getScreenDpi(context) >= 240 -> "hdpi"

      AppInstallChecker.getScreenDpi(context) >= 160 -> "mdpi"

      else -> "ldpi"
    }
  }

  private fun getRatio(): String {
    val displayMetrics = context.resources.displayMetrics
    // Height over width with three decimals in the US locale: 1920 by 1080 gives 1.778.
    val ratio = displayMetrics.heightPixels.toFloat() / displayMetrics.widthPixels.toFloat()
    return String.format(Locale.US, "%.3f", ratio)
  }

  private fun getType(): String {
    return if (AppInstallChecker.isTablet(context)) "tablet" else "phone"
  }

  fun getName(): String {
    return getType() + "-" + getDensity()
  }

  fun getVersion() = Build.VERSION.SDK_INT.toString()

}
