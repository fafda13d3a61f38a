/*
 * Decides whether the running process is the app's main process by comparing the current process
 * name with the package name. On API 28 and later the platform's getProcessName supplies the name.
 * Earlier versions scan ActivityManager's running processes and then its running services for the
 * current pid, then fall back to a reflective ActivityThread lookup.
 */
package com.obnenor.unicorn.utils

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process

private fun getCurrentProcessName(application: Application): String? {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        Application.getProcessName()
    } else {
        application.findProcessNameFromActivityManager()
            ?: findCurrentProcessNameReflectively()
    }
}

@Suppress("DEPRECATION")
private fun Context.findProcessNameFromActivityManager(): String? {
    val pid = Process.myPid()
    val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?

    if (activityManager != null) {
        val runningProcesses = activityManager.runningAppProcesses
        if (runningProcesses != null) {
            for (processInfo in runningProcesses) {
                if (processInfo != null && processInfo.pid == pid) {
                    return processInfo.processName
                }
            }
        }
    }

    // Reached only when no running app process matched the pid, so running services are checked
    // for the same pid.
    if (activityManager != null) {
        val runningProcesses = activityManager.getRunningServices(Int.MAX_VALUE)
        if (runningProcesses != null) {
            for (processInfo in runningProcesses) {
                if (processInfo != null && processInfo.pid == pid) {
                    return processInfo.process
                }
            }
        }
    }

    return null
}

@SuppressLint("PrivateApi", "DiscouragedPrivateApi")
private fun findCurrentProcessNameReflectively(): String? {
    return try {
        val activityThread = Class.forName("android.app.ActivityThread")
        val currentProcessName = activityThread.getDeclaredMethod("currentProcessName").invoke(null)

        (currentProcessName as? String)
    } catch (t: Throwable) {
        // Any failure here, such as a missing class or method, yields null, which makes
        // isMainProcess return false.
        null
    }
}

fun Application.isMainProcess(): Boolean {
    return getCurrentProcessName(this) == packageName
}

@Suppress("NOTHING_TO_INLINE")
inline fun Application.isNotMainProcess() = !isMainProcess()
