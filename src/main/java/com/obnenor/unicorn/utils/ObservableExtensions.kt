/*
 * Runs the given action each time the session subject emits, and ignores the emitted value.
 */
package com.obnenor.unicorn.utils

import android.annotation.SuppressLint
import com.obnenor.core.lifecycle.SessionTimer

@SuppressLint("CheckResult")
fun SessionTimer.subscribeAndInvoke(action: () -> Unit) {
    getSessionSubject().subscribe { action() }
}
