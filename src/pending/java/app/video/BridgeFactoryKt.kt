/*
 * Builds a ConnectionInfo by wrapping the given Context in ConnectionInfoImpl.
 */
package app.video

import android.content.Context

fun createController(context: Context): ConnectionInfo {
    return ConnectionInfoImpl(context)
}
