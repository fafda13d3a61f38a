/*
 * Runs an action on each later background or foreground transition; the returned Disposable is
 * dropped, hence the CheckResult suppression.
 */
package com.obnenor.core.lifecycle

import android.annotation.SuppressLint

@SuppressLint("CheckResult")
fun ForegroundObserver.runOnBackground(action: () -> Unit) {
    getForegroundSubject()
        .filter { foreground -> !foreground }
        .subscribe { action() }
}

@SuppressLint("CheckResult")
fun ForegroundObserver.runOnForeground(action: () -> Unit) {
    getForegroundSubject()
        .filter { foreground -> foreground }
        .subscribe { action() }
}
