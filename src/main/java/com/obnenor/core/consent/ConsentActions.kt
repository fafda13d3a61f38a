/*
 * Extensions that run an action once the consent flag turns true.
 */
package com.obnenor.core.consent

import android.annotation.SuppressLint
import io.reactivex.rxkotlin.subscribeBy

@SuppressLint("CheckResult")
fun ConsentManager.whenGranted(action: () -> Unit) {
    if (isGranted()) {
        action()
        return
    }

    // take(1) ends the stream after the first true, so the action runs at most once; the
    // disposable is not kept, hence the suppressed lint.
    granted
        .filter { it }
        .take(1)
        .subscribeBy {
            action()
        }
}

@SuppressLint("CheckResult")
fun ConsentManager.whenGrantedOnce(action: () -> Unit) {
    granted
        .filter { it }
        .take(1)
        .subscribeBy {
            action()
        }
}
