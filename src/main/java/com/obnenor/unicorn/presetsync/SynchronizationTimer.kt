/*
 * Chains four timed synchronizations (presets, read-only presets, fast picture sync and full
 * server sync), each started only after the previous Single succeeds, and logs every duration. The
 * subscription is kept in a CompositeDisposable that close() disposes.
 */
package com.obnenor.unicorn.presetsync

import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import timber.log.Timber
import java.io.Closeable

class SynchronizationTimer(
    private val presetSynchronization: PresetSynchronizer,
    private val remoteSynchronization: PictureSync,
    private val readOnlySynchronization: PresetSync
) : Closeable {

    private val disposables = CompositeDisposable()

    private fun logRemoteFastTiming(millis: Long) {
        Timber.d("SPD_LOG: remoteSynchronization FAST ${millis}ms")
    }

    private fun startRemoteTiming(t: Long): Single<Long> =
        remoteSynchronization.syncServerDataTimed().doOnSuccess { logRemoteTiming(it) }

    private fun logRemoteTiming(millis: Long) {
        Timber.d("SPD_LOG: remoteSynchronization ${millis}ms")
    }

    private fun logPresetTiming(millis: Long) {
        Timber.d("SPD_LOG: presetSynchronization ${millis}ms")
    }

    private fun startReadOnlyTiming(t: Long): Single<Long> =
        readOnlySynchronization.measureSynchronization().doOnSuccess { logReadOnlyTiming(it) }

    private fun logReadOnlyTiming(millis: Long) {
        Timber.d("SPD_LOG: readOnlySynchronization ${millis}ms")
    }

    private fun startRemoteFastTiming(t: Long): Single<Long> =
        remoteSynchronization.syncPicturesTimed().doOnSuccess { logRemoteFastTiming(it) }

    override fun close() {
        // Disposing cancels a running chain. A CompositeDisposable disposed this way also disposes
        // anything added to it later, so a chain started after close() is cancelled straight away.
        disposables.dispose()
    }

    fun runSynchronization() {
        val tSingle =
                presetSynchronization.measureSynchronization()
                .doOnSuccess { logPresetTiming(it) }
                .flatMap { startReadOnlyTiming(it) }
                .flatMap { startRemoteFastTiming(it) }
                .flatMap { startRemoteTiming(it) }

        // A failure at any step skips the steps after it and only prints the stack trace. Success
        // needs no handling here because each step logs its own time in doOnSuccess.
        tSingle
            .subscribeBy(onError = {
                it.printStackTrace()
            }, onSuccess = {
            })
            .addTo(disposables)
    }

}
