/*
 * Context helpers for install time, package checks, the pixel font and opening web links.
 */
package app.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.net.Uri
import android.os.DeadObjectException
import timber.log.Timber
import java.util.concurrent.TimeUnit

val Context.firstInstallTime: Long
    get() = packageManager.getPackageInfo(packageName, 0).firstInstallTime

fun Context.loadPixelFont(): Typeface =
    Typeface.createFromAsset(assets,"fonts/PixelMazCor-Regular.ttf")!!

/**
 * True when the first install was under 24 hours ago; for example, 23 hours ago gives true, while
 * exactly 24 hours gives false.
 */
fun Context.isInstalledRecently(): Boolean {
    val firstInstalledTime = firstInstallTime
    val delta = System.currentTimeMillis() - firstInstalledTime
    return delta < TimeUnit.HOURS.toMillis(24)
}

/**
 * Returns false only for NameNotFoundException or DeadObjectException; any other exception from
 * getPackageInfo propagates.
 */
fun Context.isPackageInstalled(packageName: String): Boolean {
    var installed = false
    try {
        packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
        installed = true
    } catch (e: PackageManager.NameNotFoundException) {
    } catch (e: DeadObjectException) {
    }
    return installed
}

/**
 * When no app can handle the link, the error is logged and nothing is thrown.
 */
fun Context.openWebLink(link: String) {
    try {
        val i = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        startActivity(i)
    } catch (e: ActivityNotFoundException) {
        Timber.e(e, "Can't open web link: $link")
    }
}
