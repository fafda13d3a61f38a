/*
 * Extension helpers on Context, PackageManager and AssetManager that report the app version,
 * device traits, locale, time, installed packages, launch activities and asset text. The locale
 * helpers build on getLocale, which reads the first configured locale. When that locale is
 * missing, or its tag or country is empty, they fall back to the US values.
 */
package app.campaign.mapper

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.AssetManager
import app.core.utils.Logger2
import com.obnenor.gandalf.R
import java.util.Calendar
import java.util.Locale

fun Context.getVersionName(): String {
    // A null versionName becomes an empty string, so callers always get a non-null result.
    return packageManager.getPackageInfo(packageName, 0).versionName ?: ""
}

fun Context.isTablet() = resources.getBoolean(R.bool.is_tablet)

internal fun Context.getScreenDensity(): Int = resources.displayMetrics.densityDpi

internal fun Context.getLocale() : Locale? = resources.configuration.locales.get(0)

/**
 * This gives a tag such as "en-GB", or "en-US" when no usable locale exists.
 */
internal fun Context.getLanguageWithRegion() : String = getLocale()?.toLanguageTag()?.takeIf { it.isNotEmpty() } ?: Locale.US.toLanguageTag()

internal fun Context.getCountryCode() : String = getLocale()?.country?.takeIf { it.isNotEmpty() } ?: Locale.US.country

// Raw offset of the default time zone from UTC, in seconds
internal fun getTimeZoneOffsetSeconds(): Int = Calendar.getInstance().timeZone.rawOffset / 1000

/**
 * Whole seconds since the Unix epoch; the integer division drops the milliseconds.
 */
internal fun currentUnixTime(): Long = System.currentTimeMillis() / 1000L

internal fun Context.isPackageInstalled(bundleId: String): Boolean {
    return try {
        packageManager.getPackageInfo(bundleId, PackageManager.GET_ACTIVITIES)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}

fun PackageManager.getLaunchActivities(packageName: String): List<ActivityInfo> {
    // A package with no launcher intent yields an empty list instead of null.
    val activitiesToLaunch = getLaunchIntentForPackage(packageName) ?: return emptyList()
    return queryIntentActivities(activitiesToLaunch, 0).map {
        it.activityInfo
    }
}

fun AssetManager.readAssetText(fileName: String): String? = try {
    open(fileName).bufferedReader().use {
        it.readText()
    }
} catch (e: Exception) {
    Logger2.error("Can't load data from file: $fileName", e)
    null
}
