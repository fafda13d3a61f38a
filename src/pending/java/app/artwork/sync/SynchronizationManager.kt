package app.artwork.sync

import logging.Logger2
import java.io.Closeable

class SynchronizationManager(
    private val presetSynchronization: AssetPresetSync,
    private val remoteSynchronization: ArtworkSyncManager,
    private val readOnlySynchronization: CategoryPresetSync
) : Closeable {

    private val disposables = dh.a_2()

    override fun close() {
        disposables.dispose()
    }

    fun sync() {
        // Steps are chained in this order: preset, read-only, fast remote, then full remote. Each
        // later step is built only when its lambda runs.
        val synchronization = presetSynchronization.sync3()
            .l(PresetSyncLogger)
            .o {
                return@o readOnlySynchronization.sync3().l(ReadOnlySyncLogger)
            }
            .o {
                return@o remoteSynchronization.fastSync2().l(RemoteFastSyncLogger)
            }
            .o {
                remoteSynchronization.sync4().l(RemoteSyncLogger)
            }
        // The subscription is added to disposables, so close() disposes it. Errors are only
        // printed, and the final Long result is discarded.
        zh.a_2.a(zh.c_2.f(synchronization, ErrorLogger, NoOpConsumer), disposables)
    }

    /**
     * Receives a duration that is logged in milliseconds.
     */
    object PresetSyncLogger : (Long) -> Unit {
        override fun invoke(p1: Long) {
            Logger2.log("SPD_LOG: presetSynchronization ${p1}ms")
        }
    }

    object ReadOnlySyncLogger : (Long) -> Unit {
        override fun invoke(p1: Long) {
            Logger2.log("SPD_LOG: readOnlySynchronization ${p1}ms")
        }
    }

    object RemoteFastSyncLogger : (Long) -> Unit {
        override fun invoke(p1: Long) {
            Logger2.log("SPD_LOG: remoteSynchronization FAST ${p1}ms")
        }
    }

    object RemoteSyncLogger : (Long) -> Unit {
        override fun invoke(p1: Long) {
            Logger2.log("SPD_LOG: remoteSynchronization ${p1}ms")
        }
    }

    object ErrorLogger : (Throwable) -> Unit {
        override fun invoke(p1: Throwable) {
            p1.printStackTrace()
        }
    }

    object NoOpConsumer : (Long) -> Unit {
        override fun invoke(p1: Long) {

        }
    }
}
