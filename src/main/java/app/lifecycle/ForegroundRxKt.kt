/*
 * Runs the action on each later background (false) or foreground (true) emission of the tracker;
 * the returned subscription is not kept.
 */
package app.lifecycle

import android.annotation.SuppressLint

@SuppressLint("CheckResult")
fun ForegroundTracker.onBackground(action: () -> Unit) {
    foregroundState().filter { !it }.subscribe {
        action()
    }
}

@SuppressLint("CheckResult")
fun ForegroundTracker.onForeground(action: () -> Unit) {
    foregroundState().filter { it }.subscribe {
        action()
    }
}
