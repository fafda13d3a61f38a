package com.obnenor.unicorn.utils

import android.annotation.SuppressLint
import app.lifecycle.SessionResumeTracker

/**
 * The returned Disposable is dropped, so the action runs on every later resume.
 */
@SuppressLint("CheckResult")
inline fun SessionResumeTracker.subscribeWithAction(crossinline action: ()->Unit) {
    this.observeResumes().subscribe { action() }
}
