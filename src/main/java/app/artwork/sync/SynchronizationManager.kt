/*
 * Runs four synchronization steps one after another as a single Rx chain: preset sync, read-only
 * category sync, a fast remote sync and then a full remote sync, each starting only once the
 * previous one succeeds. Each step's Long result is logged through Timber, labelled as
 * milliseconds. The subscription is kept in a CompositeDisposable, so close() cancels a chain that
 * is still running.
 */
package app.artwork.sync

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import timber.log.Timber
import java.io.Closeable

class SynchronizationManager(
    private val presetSynchronization: AssetPresetSync,
    private val remoteSynchronization: ArtworkSyncManager,
    private val readOnlySynchronization: CategoryPresetSync
) : Closeable {

    private val disposables = CompositeDisposable()

    override fun close() {
        disposables.dispose()
    }

    /**
     * A failure in any step skips the remaining steps and goes to ErrorLogger; each call starts
     * its own chain, so two calls run side by side.
     */
    fun sync() {
        val synchronization = presetSynchronization.sync3()
            .doOnSuccess(PresetSyncLogger)
            .flatMap {
                return@flatMap readOnlySynchronization.sync3().doOnSuccess(ReadOnlySyncLogger)
            }
            .flatMap {
                return@flatMap remoteSynchronization.fastSync().doOnSuccess(RemoteFastSyncLogger)
            }
            .flatMap {
                remoteSynchronization.sync().doOnSuccess(RemoteSyncLogger)
            }
        // subscribeBy takes onError first and onSuccess second; after close() the
        // CompositeDisposable is disposed, so addTo disposes a new subscription at once.
        synchronization.subscribeBy(ErrorLogger, NoOpConsumer).addTo(disposables)
    }

    object PresetSyncLogger : (Long) -> Unit {
        override fun invoke(p1: Long) {
            Timber.d("SPD_LOG: presetSynchronization ${p1}ms")
        }
    }

    object ReadOnlySyncLogger : (Long) -> Unit {
        override fun invoke(p1: Long) {
            Timber.d("SPD_LOG: readOnlySynchronization ${p1}ms")
        }
    }

    object RemoteFastSyncLogger : (Long) -> Unit {
        override fun invoke(p1: Long) {
            Timber.d("SPD_LOG: remoteSynchronization FAST ${p1}ms")
        }
    }

    object RemoteSyncLogger : (Long) -> Unit {
        override fun invoke(p1: Long) {
            Timber.d("SPD_LOG: remoteSynchronization ${p1}ms")
        }
    }

    object ErrorLogger : (Throwable) -> Unit {
        override fun invoke(p1: Throwable) {
            p1.printStackTrace()
        }
    }

    /**
     * The final result is dropped here because RemoteSyncLogger has already logged it.
     */
    object NoOpConsumer : (Long) -> Unit {
        override fun invoke(p1: Long) {

        }
    }
}
