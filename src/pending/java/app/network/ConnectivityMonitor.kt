/*
 * Passes default-network changes on to registered listeners, reporting true when a network becomes
 * available and false when it is lost. The system callback is registered when the first listener
 * is added and unregistered once the last one is removed, so the callback's lifetime follows the
 * listener set.
 */
package app.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.Build

import androidx.annotation.RequiresApi

import com.draratix.android.sdk.utility.DraraTixLog

import java.util.HashSet
import java.util.concurrent.CopyOnWriteArraySet

/**
 * registerDefaultNetworkCallback needs API 24 (N), and this annotation passes that requirement on
 * to callers.
 */
@RequiresApi(Build.VERSION_CODES.N)
class ConnectivityMonitor(private val context: Context) : ConnectivityManager.NetworkCallback(), NetworkMonitor {

    /**
     * A copy-on-write set, so forEach in the callbacks iterates a snapshot even while listeners
     * are added or removed, and duplicates are ignored.
     */
    private val listeners: MutableSet<NetworkListener> = CopyOnWriteArraySet()

    override fun addListener(listener: NetworkListener) {
        listeners.add(listener)
        if (listeners.size == 1) {
            val connManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            connManager.registerDefaultNetworkCallback(this)
        }
    }

    override fun removeListener(listener: NetworkListener) {
        // Unregisters only when an actual removal empties the set; an IllegalStateException from
        // unregistering is logged and swallowed.
        if (listeners.remove(listener)) {
            if (listeners.isEmpty()) {
                val connManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                try {
                    connManager.unregisterNetworkCallback(this)
                } catch (e: IllegalStateException) {
                    DraraTixLog.d("Exception caught de-registering the network monitor")
                }
            }
        }
    }

    override fun onAvailable(network: Network) {
        listeners.forEach { it.onConnectivityChanged(true) }
    }

    override fun onLost(network: Network) {
        listeners.forEach { it.onConnectivityChanged(false) }
    }
}
