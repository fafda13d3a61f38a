package com.obnenor.unicorn.utils

import android.annotation.SuppressLint
import app.lifecycle.SessionResumeTracker
import io.reactivex.disposables.Disposable

/**
 * The action runs on every later resume, until the returned Disposable is disposed.
 */
@SuppressLint("CheckResult")
inline fun SessionResumeTracker.subscribeWithAction(crossinline action: ()->Unit): Disposable =
    this.observeResumes().subscribe { action() }
