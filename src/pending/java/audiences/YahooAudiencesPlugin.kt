/*
 * Connects the ad SDK's event bus and settings to Flurry Analytics. d() tries to start a Flurry
 * session from the configured API key, applies the current log level and privacy settings, then
 * registers receivers. Those receivers turn impression, click, reward and skip events into Flurry
 * events and react to log-level, privacy and configuration changes. initFlurry also starts a
 * worker-thread job that fetches publisher segmentation data, stores it through n_2.o and
 * reschedules itself after passthroughTtl. flushTask and fetchGeneration are shared between that
 * job and the configuration receiver so that only the newest job chain keeps repeating.
 */
package audiences

import android.content.Context

import com.flurry.android.FlurryAgent
import com.flurry.android.FlurryConsent
import com.flurry.android.FlurryEvent

import com.yahoo.ads.YASAds
import com.yahoo.ads.b0_2
import com.yahoo.ads.f0_2
import com.yahoo.ads.j_2
import com.yahoo.ads.n_2
import com.yahoo.ads.x_2

import json.Scheduler
import json.StringUtils

import events.EventBus
import events.EventReceiver

/**
 * The context is passed to the f0_2 base constructor and is also used later to build the Flurry
 * session in initFlurry.
 */
internal class YahooAudiencesPlugin(private val context: Context) : f0_2(context, PLUGIN_NAMESPACE, "Yahoo Audiences Plugin") {
    private val logger: b0_2 = b0_2.f(YahooAudiencesPlugin::class.java)

    //region Plugin Methods
    override fun d() {
        // Receivers are registered last. From then on, a new API key, consent change or log level
        // arrives through configReceiver, privacyReceiver or logLevelReceiver and is not re-read
        // here.
        logger.a("Flurry Analytics plugin enabled")
        initFlurry(apiKey)
        setLogLevel(b0_2.g())
        refreshConsent()
        logger.a("Registering event receivers")
        EventBus.register(impressionReceiver, "com.yahoo.ads.impression")
        EventBus.register(clickReceiver, "com.yahoo.ads.click")
        EventBus.register(rewardReceiver, "com.yahoo.ads.reward")
        EventBus.register(skipReceiver, "com.yahoo.ads.skipped")
        EventBus.register(logLevelReceiver, "com.yahoo.ads.loglevel.change")
        EventBus.register(privacyReceiver, "com.yahoo.ads.dataprivacy.change")
        EventBus.register(configReceiver, "com.yahoo.ads.configuration.change")
    }

    /**
     * Sends Flurry a FlurryConsent built from the gdprApplies value that n_2.b returns for the
     * core namespace, plus the IAB map from consentStrings. That map is null when no gdpr consent
     * string exists.
     */
    private fun updateConsent() {
        val consentStrings = consentStrings
        val gdprScope = n_2.b(CORE_NAMESPACE, GDPR_APPLIES_KEY, false)
        FlurryAgent.updateFlurryConsent(FlurryConsent(gdprScope, consentStrings))
        if (b0_2.j(3)) {
            logger.a("Flurry Analytics isGdprScope is set to $gdprScope")
            logger.a("Flurry Analytics consentStrings is set to $consentStrings")
        }
    }

    /**
     * Pushes both privacy inputs to Flurry: the CCPA data-sale opt-out first, then GDPR consent.
     * It runs from d() at startup and again on every data-privacy event.
     */
    private fun refreshConsent() {
        updateDataSaleOptOut()
        updateConsent()
    }

    override fun e(): Boolean {
        return true
    }

    //endregion
    //region Configurable Properties
    private val apiKey: String?
        get() = n_2.g(
                FLURRY_NAMESPACE, FLURRY_API_KEY_CONFIG,
                null)

    /**
     * Turns Flurry logging on each time before setting the level. It is called once from d() with
     * b0_2.g() and again for each log-level change event.
     */
    private fun setLogLevel(logLevel: Int) {
        FlurryAgent.setLogEnabled(true)
        FlurryAgent.setLogLevel(logLevel)
        if (b0_2.j(3)) {
            logger.a("Flurry Analytics LogLevel: " + b0_2.n(logLevel))
        }
    }
    //endregion
    //region Receivers
    /**
     * Impression receiver. Logs a Flurry impression event when an ad impression is published.
     */
    private val impressionReceiver: EventReceiver = object : EventReceiver() {
        // The topic and data from the bus are ignored; one fixed Flurry event is logged with no
        // parameters. The click, reward and skip receivers below follow the same pattern.
        override fun onEvent(topic: String?, data: Any?) {
            val flurryEvent = FlurryEvent.AD_IMPRESSION
            FlurryAgent.logEvent(flurryEvent, null)
            if (b0_2.j(3)) {
                logger.a("Flurry Analytics event logged: $flurryEvent")
            }
        }
    }

    /**
     * Click receiver. Logs a Flurry click event when an ad click is published.
     */
    private val clickReceiver: EventReceiver = object : EventReceiver() {
        override fun onEvent(topic: String?, data: Any?) {
            val flurryEvent = FlurryEvent.AD_CLICK
            FlurryAgent.logEvent(flurryEvent, null)
            if (b0_2.j(3)) {
                logger.a("Flurry Analytics event logged: $flurryEvent")
            }
        }
    }

    /**
     * Reward receiver. Logs a Flurry reward event when an ad reward is published.
     */
    private val rewardReceiver: EventReceiver = object : EventReceiver() {
        override fun onEvent(topic: String?, data: Any?) {
            val flurryEvent = FlurryEvent.AD_REWARDED
            FlurryAgent.logEvent(flurryEvent, null)
            if (b0_2.j(3)) {
                logger.a("Flurry Analytics event logged: $flurryEvent")
            }
        }
    }

    /**
     * Skip receiver. Logs a Flurry skip event when an ad skip is published.
     */
    private val skipReceiver: EventReceiver = object : EventReceiver() {
        override fun onEvent(topic: String?, data: Any?) {
            val flurryEvent = FlurryEvent.AD_SKIPPED
            FlurryAgent.logEvent(flurryEvent, null)
            if (b0_2.j(3)) {
                logger.a("Flurry Analytics event logged: $flurryEvent")
            }
        }
    }

    /**
     * Log level receiver. This method is invoked when the log level has changed.
     */
    private val logLevelReceiver: EventReceiver = object : EventReceiver() {
        override fun onEvent(topic: String?, data: Any?) {
            // Data that is not a b0_2.a_2 is ignored. For a matching payload, its field a becomes
            // the new Flurry log level.
            if (data is b0_2.a_2) {
                if (b0_2.j(3)) {
                    logger.a("Flurry Analytics log level change: " + b0_2.n(data.a))
                }
                setLogLevel(data.a)
            }
        }
    }

    /**
     * Data privacy receiver. This method is invoked when we receive notice of an update to data privacy policies.
     */
    private val privacyReceiver: EventReceiver = object : EventReceiver() {
        // Any data-privacy event triggers a full refresh of both the CCPA and GDPR settings,
        // whatever its payload.
        override fun onEvent(topic: String?, message: Any?) {
            if (b0_2.j(3)) {
                logger.a("Flurry Analytics data privacy changed")
            }
            refreshConsent()
        }
    }

    /**
     * Configuration receiver. This method is invoked when we receive notice of an update to our configuration.
     */
    private val configReceiver: EventReceiver = object : EventReceiver() {
        override fun onEvent(topic: String?, message: Any?) {
            // Only n_2.a_2 messages are handled. Field a is matched against a namespace, b against
            // a key, and c carries the new value. Pairs that match none of the branches are
            // ignored.
            if (message is n_2.a_2) {
                if (FLURRY_NAMESPACE == message.a && FLURRY_API_KEY_CONFIG == message.b) {
                    if (b0_2.j(3)) {
                        logger.a("Flurry Analytics api key change: " + message.c)
                    }
                    // initFlurry leaves an already active session as it is and only logs. Either
                    // way it still restarts the publisher-data fetch chain.
                    initFlurry(message.c as String)
                } else if (CORE_NAMESPACE == message.a && GDPR_APPLIES_KEY == message.b) {
                    if (b0_2.j(3)) {
                        logger.a("GDPR Applies change: " + message.c)
                    }
                    // message.c is only logged. updateConsent re-reads gdprApplies through n_2.b
                    // itself, and the CCPA branch below works the same way.
                    updateConsent()
                } else if (CORE_NAMESPACE == message.a && CCPA_APPLIES_KEY == message.b) {
                    if (b0_2.j(3)) {
                        logger.a("CCPA Applies change: " + message.c)
                    }
                    updateDataSaleOptOut()
                } else if (CORE_NAMESPACE == message.a
                        && FLURRY_PUBLISHER_PASSTHROUGH_TTL_KEY == message.b) {
                    if (b0_2.j(3)) {
                        logger.a("Flurry Passthrough TTL change: " + message.c)
                    }
                    // The running job takes this same lock when it reschedules. So cancelling the
                    // old task and starting a new chain here cannot interleave with the job
                    // storing a new flushTask.
                    synchronized(this@YahooAudiencesPlugin) {
                        if (flushTask != null) {
                            flushTask!!.cancel()
                        }
                        scheduleFetchPublisherData()
                    }
                }
            }
        }
    }

    //endregion
    //region Helpers
    private fun scheduleFetchPublisherData() {
        // A new generation is claimed even when no session exists, so any running chain stops at
        // its next reschedule. Example: a chain started as generation 1, and a TTL change raises
        // fetchGeneration to 2. When the generation-1 run finishes, 1 != 2, so it schedules
        // nothing further.
        val generation = ++fetchGeneration
        // Without an active Flurry session no job starts. A later initFlurry call or TTL change
        // can start one.
        if (!FlurryAgent.isSessionActive()) {
            return
        }
        Scheduler.runOnWorkerThread(object : Runnable {
            // Each run fetches, stores the result, then reschedules itself. The fetch therefore
            // repeats every passthroughTtl until flushTask is cancelled or a newer chain starts.
            override fun run() {
                val segmentation = FlurrySegmentation
                segmentation.fetchPublisherSegments()
                // publisherData is read twice, once to store and once to log. Each read returns
                // null when no session is active, so n_2.o may be handed null.
                n_2.o(segmentation.publisherData, FLURRY_NAMESPACE, FLURRY_PUBLISHER_DATA_KEY, null)
                if (b0_2.j(3)) {
                    logger.a("Flurry Analytics publisher data fetched: " + segmentation.publisherData)
                }
                // schedule it again
                synchronized(this@YahooAudiencesPlugin) {
                    // fetchGeneration is checked and flushTask is written under the lock that the
                    // configuration receiver also holds. This keeps the stored task tied to the
                    // current generation, so a later cancel hits the right task.
                    if (generation == fetchGeneration) {
                        flushTask = scheduleDelayed(this)
                    }
                }
            }
        })
    }

    /**
     * There are three cases. A null or empty key skips the build. An active session is left
     * untouched. Otherwise a session is built and tagged with origin "yas" and the value of
     * YASAds.z().a(). In every case the fetch chain is rescheduled at the end.
     */
    private fun initFlurry(flurryApiKey: String?) {
        if (StringUtils.isNullOrEmpty(flurryApiKey)) {
            logger.c("Flurry Analytics not initialized. Flurry api key not found.")
        } else if (FlurryAgent.isSessionActive()) {
            logger.o("Flurry Analytics session already started")
        } else {
            if (b0_2.j(3)) {
                logger.a("Flurry Analytics api key is set to $flurryApiKey")
            }
            FlurryAgent.Builder()
                    .build(context, flurryApiKey!!)
            FlurryAgent.addOrigin("yas", YASAds.z().a())
        }
        scheduleFetchPublisherData()
    }

    private fun scheduleDelayed(runnable: Runnable): Scheduler.Task {
        // The delay is read from passthroughTtl each time a run reschedules. The returned task is
        // what flushTask holds so that it can be cancelled.
        return Scheduler.runOnWorkerThreadDelayed(runnable, passthroughTtl.toLong())
    }

    /**
     * && binds tighter than ||, so this is ccpaApplies || (a j_2 ccpa entry exists && its c() is
     * non-empty). Example: ccpaApplies false with a non-empty ccpa string gives true; ccpaApplies
     * false with no ccpa entry gives false.
     */
    private fun updateDataSaleOptOut() {
        val ccpaApplies = n_2.b(CORE_NAMESPACE, CCPA_APPLIES_KEY, false)
        val ccpaInfo = YASAds.n("ccpa") as? j_2
        val dataSaleOptOutCCPA = ccpaApplies || ccpaInfo != null && !StringUtils.isNullOrEmpty(ccpaInfo.c())
        FlurryAgent.setDataSaleOptOut(dataSaleOptOutCCPA)
        if (b0_2.j(3)) {
            logger.a("Flurry Analytics dataSaleOptOutCCPA is set to $dataSaleOptOutCCPA")
        }
    }

    /**
     * Read through n_2.d with DEFAULT_TTL as the third argument. The result is used as the delay
     * between publisher-data fetches.
     */
    val passthroughTtl: Int
        get() = n_2.d(CORE_NAMESPACE, FLURRY_PUBLISHER_PASSTHROUGH_TTL_KEY, DEFAULT_TTL)

    /**
     * Produces a single-entry map under "iab" holding gdprInfo.c(), but only when the gdpr entry
     * is an x_2 with a non-empty c(). Otherwise it returns null, and updateConsent passes either
     * result straight into FlurryConsent.
     */
    private val consentStrings: Map<String, String>?
        private get() {
            val gdprInfo = YASAds.n("gdpr") as? x_2
            return if (gdprInfo != null && !StringUtils.isNullOrEmpty(gdprInfo.c())) {
                hashMapOf("iab" to gdprInfo.c())
            } else null
        }

    //endregion
    companion object {
        private const val PLUGIN_NAMESPACE = "com.yahoo.audiences"
        private const val FLURRY_NAMESPACE = "com.yahoo.ads.flurry.analytics"
        private const val CORE_NAMESPACE = "com.yahoo.ads.core"
        private const val GDPR_APPLIES_KEY = "gdprApplies"
        private const val CCPA_APPLIES_KEY = "ccpaApplies"
        private const val FLURRY_API_KEY_CONFIG = "flurryApiKey"
        private const val FLURRY_PUBLISHER_PASSTHROUGH_TTL_KEY = "flurryPublisherPassthroughTtl"
        /**
         * 1000 * 60 * 60 * 12 = 43,200,000, which fits in an Int.
         */
        private const val DEFAULT_TTL = 1000 * 60 * 60 * 12
        private const val FLURRY_PUBLISHER_DATA_KEY = "flurryPublisherDataKey"
    }

    /**
     * Holds the pending delayed run of the newest chain. The job sets it and the TTL branch of
     * configReceiver cancels it, both under the plugin's lock.
     */
    private var flushTask: Scheduler.Task? = null

    /**
     * Incremented each time a fetch chain is scheduled. Each job captures the value it started
     * with and stops rescheduling once this value has moved past it.
     */
    @Volatile
    private var fetchGeneration = 0
}
