/*
 * Keeps a per-placement queue of loaded ad sessions and runs the ad requests that fill it. loadAd
 * registers a job keyed by a random UUID, looks up the placement configuration, and collects every
 * result of a YASAds request. For each result that carries a session, the session's adapter loads
 * its assets, and a successful load appends the session to that placement's list in cachedAds. A
 * job finishes, calling onComplete and leaving requestJobs, only once it is marked complete and
 * has no sessions still loading. popCachedAd drains these lists from the front, and a placement
 * needs registerPlacementConfig before loadAd can do more than report an error.
 */
package ads.cache

import android.content.Context
import com.yahoo.ads.YASAds
import com.yahoo.ads.b0_2
import com.yahoo.ads.b_2
import com.yahoo.ads.g_2
import com.yahoo.ads.h0_2
import com.yahoo.ads.w_2
import java.util.HashMap
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.Executors
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import ni.c1_2

/**
 * The AdCache provides pre-loading and continuous caching of ads. A configuration should
 * exist for each placement ID that requests are made for.
 */
object AdCache {
    // Single-threaded dispatcher that serializes all access to the request jobs and the cache
    private val scope = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    private val logger = b0_2.f(AdCache::class.java)
    private val tag = AdCache::class.java.simpleName
    /**
     * Jobs stay here until completeRequestSuspend reports them. Each read and write of this map
     * runs on the single-threaded dispatcher, so it is touched from only one thread.
     */
    private val requestJobs = HashMap<UUID, AdRequestJob>()

    /**
     * Per-placement lists in insertion order: addToCacheSuspend appends and popCachedAd removes
     * index 0, so the oldest ad is served first. Creating or dropping a list happens under
     * synchronized(cachedAds).
     */
    private val cachedAds = ConcurrentHashMap<String, CopyOnWriteArrayList<CachedAd>>()
    private val placementConfigs = ConcurrentHashMap<String, BaseAdRequest>()

    @JvmStatic
    fun loadAd(context: Context, placementId: String, onComplete: (w_2?) -> Unit) {
        // The job is created and stored on the serializing dispatcher before the request starts,
        // so handleAdRequestResultSuspend can find it by requestId.
        CoroutineScope(scope).launch {
            val adRequestJob = AdRequestJob(
                placementId,
                onComplete
            )
            requestJobs[adRequestJob.requestId] = adRequestJob
            requestAdSuspend(context, adRequestJob)
        }
    }

    /**
     * Pops a cached ad for a placement id.
     *
     * @param placementId Placement id
     *
     * @return An unexpired ad session, or null
     */
    @JvmStatic
    fun popCachedAd(placementId: String): g_2? {
        // Runs on the caller's thread, not on the serializing dispatcher.
        val cachedAdSessions = cachedAds[placementId]
        var popped: g_2? = null

        if (cachedAdSessions != null) {
            // Expired entries are discarded as they are met. With [expired, fresh, fresh] the loop
            // removes two entries, returns the first fresh one and leaves one in the list.
            while (!cachedAdSessions.isEmpty() && popped == null) {
                val cachedAd = cachedAdSessions.removeAt(0)

                if (cachedAd != null) {
                    if (isNotExpired(cachedAd)) {
                        popped = cachedAd.adSession
                    } else {
                        logger.a("Ad in cache expired for placementId: $placementId")
                    }
                }
            }

            // addToCacheSuspend takes the same lock, so an ad appended at the same moment never
            // lands in a list that is then dropped. remove(key, value) also leaves alone a newer
            // list stored under the same id.
            synchronized(cachedAds) {
                if (cachedAdSessions.isEmpty()) {
                    cachedAds.remove(placementId, cachedAdSessions)
                }
            }
        }

        if (popped == null) {
            logger.h("No ads in cache for placementId: $placementId")
        }

        return popped
    }

    /**
     * Gets a placement configuration
     *
     * @param placementId The id of the placement to retrieve
     *
     * @return The placement configuration, or null if none is registered or the id is blank
     */
    @JvmStatic
    fun getPlacementConfig(placementId: String): BaseAdRequest? {
        // isBlank also rejects ids made only of whitespace, such as " ".
        return if (placementId.isBlank()) {
            null
        } else placementConfigs[placementId]
    }

    /**
     * Registers the configuration for a placement.
     *
     * @param placementId      the placement id.
     * @param placementConfig  the placement configuration
     *
     * @return `true` if the registration was successful, `false` if not
     */
    @JvmStatic
    fun registerPlacementConfig(placementId: String, placementConfig: BaseAdRequest): Boolean {
        if (placementId.isBlank()) {
            return false
        }

        // A later registration for the same id replaces the earlier one.
        placementConfigs[placementId] = placementConfig

        return true
    }

    class CachedAd {
        val adSession: g_2

        constructor(adSession: g_2) {
            this.adSession = adSession
        }

        /**
         * The placement's expirationTime is handed to the session's v(), and isNotExpired later
         * reads r() from the same session.
         */
        constructor(adSession: g_2, expirationTime: Long) {
            this.adSession = adSession
            this.adSession.v(expirationTime)
        }
    }

    private suspend fun handleAdRequestResultSuspend(
        context: Context, result: AdRequestResult,
        placementConfig: BaseAdRequest, id: UUID
    ){
        withContext(scope) {
            logger.a("handleAdRequestResult")

            val adRequestJob = requestJobs[id]

            if (adRequestJob == null) {
                logger.a("Could not find an active ad request job for id = $id")
                return@withContext
            }

            // Once any result has reported completion the flag stays true, even if a later result
            // says otherwise.
            if (!adRequestJob.isComplete) {
                adRequestJob.isComplete = result.isComplete
            }

            val adSession = result.adSession

            if (adSession == null || result.errorInfo != null) {
                // An error or session-less result finishes the job only if no earlier session is
                // still loading. Otherwise the end of that session's asset load finishes it.
                if (adRequestJob.adSessions.isEmpty() && result.isComplete) {
                    completeRequestSuspend(adRequestJob.requestId, null, result.errorInfo)
                }
            } else {
                // Tracking the session stops completeRequestSuspend from finishing the job while
                // the assets load.
                adRequestJob.adSessions.add(adSession)

                val adAdapter = adSession.p()

                if (adAdapter != null) {
                    loadAssetsSuspend(context, adRequestJob, adSession, placementConfig, adAdapter)
                } else {
                    logger.a("No ad adapter found for ad session, id = " + id)
                    // completeRequestSuspend removes the session from the job's set again, so the
                    // job can still finish.
                    completeRequestSuspend(
                        adRequestJob.requestId, adSession,
                        w_2(tag, "No ad adapter found for ad session", -1)
                    )
                }
            }
        }
    }

    // An expiration time of 0 means the ad never expires
    private fun isNotExpired(cachedAd: CachedAd): Boolean {
        // An r() of 0, or any value later than now, keeps the ad. With r() = 1000, the ad is kept
        // at clock 999 and dropped at 1000.
        return cachedAd.adSession.r() == 0L ||
                System.currentTimeMillis() < cachedAd.adSession.r()
    }

    private suspend fun loadAssetsSuspend(
        context: Context,
        adRequestJob: AdRequestJob,
        adSession: g_2,
        placementConfig: BaseAdRequest,
        adAdapter: b_2
    ){
        withContext(c1_2.b()) {
            logger.a("Loading assets for ad")

            // A cancellation while waiting becomes an error with code -2 instead of being
            // rethrown, so the job still reaches completeRequestSuspend.
            val errorInfo = try {
                requestAssetsSuspend(context, adAdapter, placementConfig.timeout)
            } catch (exception: CancellationException) {
                w_2(
                    tag,
                    "Load assets canceled",
                    -2
                )
            }

            logger.a("load ad complete")

            if (errorInfo == null) {
                // attempts counts successful asset loads, and completeRequestSuspend reports an
                // error only while it is still 0.
                adRequestJob.attempts++
                addToCacheSuspend(adRequestJob.placementId, adSession, placementConfig)
            }

            completeRequestSuspend(adRequestJob.requestId, adSession, errorInfo)
        }
    }

    private suspend fun requestAssetsSuspend(
        context: Context,
        adAdapter: b_2,
        timeout: Int
    ): w_2? {
        // Resumes with the error the adapter's callback passes, or null. A callback after
        // cancellation is ignored, and an exception from resume, such as one caused by a second
        // callback, is logged instead of being thrown into the adapter.
        return suspendCancellableCoroutine { cont ->
            adAdapter.k(context, timeout, object : b_2.a_2 {
                override fun a(errorInfo: w_2?) {
                    try {
                        if(cont.isActive){
                            cont.resume(errorInfo)
                        }
                    } catch (e: Exception) {
                        logger.d("Error calling resume in loadAssets, ", e)
                    }

                }
            })
        }
    }

    private suspend fun requestAdsSuspend(
        context: Context,
        requestorClass: Class<*>,
        requestMetadata: h0_2
    ): Flow<AdRequestResult> {
        // Every callback is passed on; the flow ends after the one that reports completion.
        return callbackFlow {
            // trySend does not suspend, so results the collector has not taken yet wait in the
            // channel's buffer.
            YASAds.P(context, requestorClass, requestMetadata, 10000,
                object : YASAds.g_2 {
                    override fun a(adSession: g_2?, error: w_2?, isComplete: Boolean) {
                        trySend(AdRequestResult(adSession, error, isComplete))
                        if (isComplete) {
                            close()
                        }
                    }
                })
            // Keeps the flow open until close() runs after the completing callback, or until the
            // collector is cancelled.
            awaitClose()
        }
    }

    private suspend fun requestAdSuspend(context: Context, adRequestJob: AdRequestJob) {
        withContext(c1_2.b()) {
            val placementConfig = getPlacementConfig(adRequestJob.placementId)

            if (placementConfig == null) {
                logger.c("No placement configuration found for id = " + adRequestJob.placementId)
                // The error is delivered on the serializing dispatcher rather than on the current
                // one.
                CoroutineScope(scope).launch {
                    adRequestJob.onComplete(
                        w_2(
                            tag,
                            "No placement configuration found for id = " + adRequestJob.placementId,
                            -1
                        )
                    )
                }
                return@withContext
            }

            try {
                // Results are handled one at a time: the next one is processed only after the
                // previous one's asset load and completion step have returned.
                requestAdsSuspend(context, placementConfig.requestorClass, placementConfig.requestMetadata)
                    .collect { result ->
                        handleAdRequestResultSuspend(context, result, placementConfig, adRequestJob.requestId)
                    }
            } catch (e: CancellationException) {
                // A cancelled request becomes a final error result, so a job with no sessions
                // still loading is completed.
                return@withContext handleAdRequestResultSuspend(
                    context, AdRequestResult(
                        null,
                        w_2(
                            tag,
                            "Ad request was canceled",
                            -2
                        ), true
                    ), placementConfig, adRequestJob.requestId
                )
            }
        }
    }

    private suspend fun addToCacheSuspend(
        placementId: String,
        adSession: g_2,
        placementConfig: BaseAdRequest
    ): Boolean {
        return withContext(scope) {
            logger.a("addToCache")

            // Pairs with the lock in popCachedAd, so a list is never created here while
            // popCachedAd is deciding whether to remove it.
            synchronized(cachedAds) {
                var adSessions = cachedAds[placementId]

                if (adSessions == null) {
                    adSessions = CopyOnWriteArrayList()
                    cachedAds[placementId] = adSessions
                }

                adSessions.add(
                    CachedAd(
                        adSession,
                        placementConfig.expirationTime
                    )
                )
            }
        }
    }

    /**
     * Runs when a session's asset load ends and on final error results. The job is reported only
     * when it is complete and its set is empty. For example, if the first session loads (attempts
     * becomes 1) and the second fails, onComplete(null) is called after the second, because one ad
     * was cached.
     */
    private suspend fun completeRequestSuspend(id: UUID, adSession: g_2?, errorInfo: w_2?) {
        withContext(scope) {
            logger.a("completeRequest")

            val adRequestJob = requestJobs[id]

            if (adRequestJob == null) {
                logger.a("Could not find an active ad request job for id = " + id)
                return@withContext
            } else if (adSession != null) {
                adRequestJob.adSessions.remove(adSession)
            }

            if (adRequestJob.adSessions.isEmpty() && adRequestJob.isComplete) {
                if (errorInfo != null && adRequestJob.attempts == 0) {
                    adRequestJob.onComplete(errorInfo)
                } else {
                    adRequestJob.onComplete(null)
                }
                // With the job gone, any later result or completion for this id only logs.
                requestJobs.remove(id)
            }
        }
    }

    private class AdRequestJob(
        val placementId: String,
        val onComplete: (w_2?) -> Unit) {
        /**
         * Sessions whose asset load has not yet finished.
         */
        val adSessions = CopyOnWriteArraySet<g_2>()
        val requestId: UUID = UUID.randomUUID()
        var isComplete = false
        var attempts = 0

    }

    /**
     * One callback from YASAds.P, with the session, the error and whether the request has
     * finished.
     */
    private class AdRequestResult(val adSession: g_2?, val errorInfo: w_2?, val isComplete: Boolean){
    }
}
