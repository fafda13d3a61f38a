/*
 * Runs action on every resume-signal emission; the subscription handle is not kept.
 */
package com.obnenor.gandalf.utils.device

import android.annotation.SuppressLint
import com.obnenor.gandalf.session.ActivityLifecycleTracker

@SuppressLint("CheckResult")
internal fun ActivityLifecycleTracker.subscribeUnit(action: () -> Unit) {
    getResumeSignalObservable().subscribe { action() }
}
