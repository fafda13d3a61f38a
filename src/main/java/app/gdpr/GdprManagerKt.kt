package app.gdpr

import android.annotation.SuppressLint

import io.reactivex.rxkotlin.subscribeBy

// Runs the action right away if consent is already granted, otherwise once it gets granted
@SuppressLint("CheckResult")
fun GdprManager.runWhenGranted(action: () -> Unit) {
    if (isGranted()) {
        action()
    } else {
        // Filter and take(1) run the action at most once, on the first true emission, then end the
        // stream.
        observeGranted()
            .filter { it }
            .take(1)
            .subscribeBy { action() }
    }
}
// Runs the action on the first granted status emitted
@SuppressLint("CheckResult")
fun GdprManager.waitForGrant(action: () -> Unit) {
        observeGranted()
            .filter { it }
            .take(1)
            .subscribeBy { action() }
    }
