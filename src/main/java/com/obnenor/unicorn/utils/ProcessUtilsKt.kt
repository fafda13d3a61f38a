/*
 * Decides whether code runs in the app's main process by comparing the current process name with
 * the package name. The name comes from Application.getProcessName on API 28 and above. Older
 * versions ask ActivityManager first and fall back to a reflective ActivityThread call.
 */
package com.obnenor.unicorn.utils

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process

private fun Application.getCurrentProcessName(): String? {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        Application.getProcessName()
    } else {
        getProcessNameUsingActivityManager() ?: getProcessNameReflection()
    }
}

/**
 * Looks this pid up among running app processes, then among running services, and returns null if
 * neither lists it.
 */
private fun Application.getProcessNameUsingActivityManager(): String? {
    val pid = Process.myPid()
    val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?

    activityManager
        ?.runningAppProcesses
        ?.firstOrNull { it?.pid == pid }
        ?.let { return it.processName }

    return activityManager
        ?.getRunningServices(Int.MAX_VALUE)
        ?.firstOrNull { it?.pid == pid }?.process
}

/**
 * Any failure, such as a missing method or a security exception, yields null instead of throwing.
 */
@SuppressLint("PrivateApi", "DiscouragedPrivateApi")
private fun getProcessNameReflection(): String? {
    return try {
        val clazz = Class.forName("android.app.ActivityThread")
        val method = clazz.getDeclaredMethod("currentProcessName")
        method.invoke(null) as? String
    } catch (ignore: Throwable) {
        null
    }
}

/**
 * A null name never equals packageName, so a failed lookup counts as not main; a name such as
 * "<package>:sync" also counts as not main.
 */
val Application.isMainProcess: Boolean
    get() = getCurrentProcessName() == packageName

val Application.isNotMainProcess: Boolean
    get() = !isMainProcess
