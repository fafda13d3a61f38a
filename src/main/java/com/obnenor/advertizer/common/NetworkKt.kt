/*
 * False when the service isn't a ConnectivityManager or no network is active; uses the deprecated
 * NetworkInfo.
 */
package com.obnenor.advertizer.common

import android.content.Context
import android.net.ConnectivityManager

/**
 * True while the active network is connected.
 */
@Suppress("DEPRECATION")
fun Context.isNetworkAvailable(): Boolean {
    val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
    return manager.activeNetworkInfo?.isConnected == true
}
