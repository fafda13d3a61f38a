/*
 * Sends app events to Facebook, Firebase, Gandalf, Yandex and Adjust through one entry point,
 * trackRaw. trackRaw wraps a name and an optional Bundle in an AnalyticEvent, lets the caller
 * change its flags, then hands it to dispatchEvent. dispatchEvent checks each flag separately, so
 * one event can reach several services. Interstitial, rewarded-video and artwork-finished trackers
 * also bump persisted counters and feed the new count to milestone generators, which call trackRaw
 * again for milestone names and for Adjust-only token events. The class also publishes activation
 * timestamps on a BehaviorSubject and pushes user profile maps to Firebase and Yandex.
 */
package com.obnenor.unicorn.analytics

import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.core.os.bundleOf
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import app.gandalf.core.GandalfManager
import com.obnenor.unicorn.boosters.ToolManager
import com.obnenor.unicorn.campaigns.CampaignEvent
import app.ui.isInstalledRecently
import com.obnenor.unicorn.utils.BoosterType
import com.obnenor.unicorn.utils.CounterPreferences
import com.obnenor.unicorn.utils.RemoteConfig
import com.obnenor.unicorn.utils.incrementAndGet
import com.obnenor.unicorn.utils.isDeviceSupported
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.profile.Attribute
import com.yandex.metrica.profile.UserProfile
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Singleton scope means every injected client shares one instance, so the lazily built Facebook
 * logger and timestampSubject are shared app-wide.
 */
@Singleton
class AnalyticsTracker @Inject constructor(
    private val context: Context,
    private val gandalf: GandalfManager,
    private val counters: CounterPreferences,
    private val gandalfRemoteConfig: RemoteConfig
) {
    /**
     * Turns on Facebook automatic event logging and emits the current wall-clock time in
     * milliseconds, which timestampSubject replays to any later subscriber.
     */
    fun onAppActivated() {
        com.facebook.FacebookSdk.setAutoLogAppEventsEnabled(true)
        timestampSubject.onNext(System.currentTimeMillis())
    }

    /**
     * Needs the Application itself; it only activates Facebook app events and does not touch the
     * other services.
     */
    fun initFacebookSdk(app: Application) {
        AppEventsLogger.activateApp(app)
    }

    /**
     * Holds no value until onAppActivated first runs; after that each new subscriber immediately
     * receives the latest activation time.
     */
    val timestampSubject: BehaviorSubject<Long> = BehaviorSubject.create()

    /**
     * Built on the first Facebook-bound event rather than at construction, so the logger exists
     * only once some event is pending for Facebook.
     */
    private val appEventsLogger: AppEventsLogger by lazy {
        AppEventsLogger.newLogger(context)
    }

    fun trackAppOpened() {
        // The value is Yes or No depending on context.isDeviceSupported, read at call time.
        trackRaw("App Opened", bundleOf("Internet Status" to if (context.isDeviceSupported) "Yes" else "No"))
    }

    fun trackPhotoImport(source: String) {
        return trackRaw("Photo Import", bundleOf("Source" to source))
    }

    fun trackArtworkClosed(artFileName: String, artState: String) =
        trackRaw("artworkClosed", bundleOf("file_name" to artFileName, "art_state" to artState))

    fun trackSubscriptionScreenOpened(source: String) {
        trackRaw("Subscription Screen Opened", bundleOf("Source" to source))
    }

    fun trackInappPurchaseMade(product: String) {
        trackRaw("Inapp Purchase Made", bundleOf("Product" to product))
    }

    fun trackInititatedCheckout(source: String) {
        return trackRaw("Initiated Checkout", bundleOf("Source" to source))
    }

    fun trackInappSelected(product: String) {
        return trackRaw("Inapp Selected", bundleOf("Product" to product))
    }

    fun trackBooster(booster: BoosterType) {
        trackRaw("qte_booster", bundleOf("booster" to booster.key))
    }

    fun trackBoosterAdded(booster: BoosterType, amount: Int) {
        // The parameter key carries the booster: a booster whose key is fire yields booster_fire
        // mapped to amount, so each booster type appears as its own parameter.
        trackRaw("qte_booster_added", bundleOf("booster_${booster.key}" to amount))
    }

    fun trackBoosterTap(booster: BoosterType) {
        trackRaw("qte_booster_tap", bundleOf("booster" to booster.key))
    }

    fun trackRewardedVideoRequest(source: String) {
        return trackRaw("Rewarded Video Request", bundleOf("Source" to source))
    }

    fun trackRewardedVideoWatched(source: String) {
        trackRaw("rewarded_video_watched", bundleOf("Source" to source))
        // Runs after the main event, bumping rewardedImpressions once per call.
        trackRewardedViewMilestones()
    }

    fun trackRewardedVideoFailed(source: String, reason: String) {
        return trackRaw("rewarded_video_failed", bundleOf("Source" to source, "Reason" to reason))
    }

    fun trackVideoReplayed() = trackRaw("Video Replayed")

    fun trackToolUsed(tool: ToolManager.Tool) {
        // As an expression this when must cover every Tool case, so a new case needs a name here.
        val toolName = when (tool) {
            ToolManager.Tool.BOMB -> "Bomb"
            ToolManager.Tool.BUCKET -> "Bucket"
        }
        val bundle = bundleOf("Tool" to toolName)
        // The remote-config flag is added only for BUCKET, so BOMB events never carry
        // bucket_new_logic.
        if (tool == ToolManager.Tool.BUCKET) {
            bundle.putBoolean("bucket_new_logic", gandalfRemoteConfig.isBucketNewLogic)
        }
        trackRaw("Tool Used", bundle)
    }

    fun trackDeepLink(action: String) {
        trackRaw("Deep Link", bundleOf("Source" to action))
    }

    fun trackTapPromoBanner(source: String) {
        return trackRaw("promo_banner_tap", bundleOf("Source" to source))
    }

    fun trackDeeplinkOpen(url: String) {
        return trackRaw("deeplink_open", bundleOf("url" to url))
    }

    fun trackAftershotScreenAction(action: String) {
        return trackRaw("Aftershot Screen Action", bundleOf("Action" to action))
    }

    fun trackRRMain(action: String) {
        return trackRaw("RR Main", bundleOf("Action" to action))
    }

    fun trackNextOnCompleteScreen(type: Int, artId: String, paymentItem: String) {
        // Type goes into the Bundle as an Int; Yandex and Gandalf receive it converted with
        // toString.
        trackRaw("next_on_complete_screen", bundle = bundleOf(
            "Type" to type,
            "art_id" to artId,
            "select" to paymentItem
        ))
    }

    /**
     * Each popup shares one event name across its three trackers, which differ only in the Action
     * value.
     */
    fun trackBombIapOpened() {
        trackRaw("Bomb_IAP_Popup", bundleOf("Action" to "Opened"))
    }

    fun trackBombIapClosed() {
        trackRaw("Bomb_IAP_Popup", bundleOf("Action" to "Closed"))
    }

    fun trackBombIapPurchaseTap() {
        trackRaw("Bomb_IAP_Popup", bundleOf("Action" to "Purchase Button Tap"))
    }

    fun trackBucketIapOpened() {
        trackRaw("Bucket_IAP_Popup", bundleOf("Action" to "Opened"))
    }

    fun trackBucketIapClosed() {
        trackRaw("Bucket_IAP_Popup", bundleOf("Action" to "Closed"))
    }

    fun trackBucketIapPurchaseTap() {
        trackRaw("Bucket_IAP_Popup", bundleOf("Action" to "Purchase Button Tap"))
    }

    fun trackBombButtonTapped() {
        // The name comes from CampaignEvent rather than a literal, so changing that key changes
        // the reported event.
        trackRaw(CampaignEvent.BOMB_BUTTON_TAPPED.key)
    }

    fun trackBucketButtonTapped() {
        trackRaw(CampaignEvent.BUCKED_BUTTON_TAPPED.key)
    }

    fun trackArtworkOpened(type: String, fileName: String) {
        trackRaw("Artwork Opened", bundleOf("Type" to type, "file_name" to fileName))
    }

    fun trackArtworkFinished(fileName: String, source: String?) {
        trackRaw("artwork_finished",
            bundleOf("file_name" to fileName).apply {
                // A null source leaves the key out entirely instead of storing a null value.
                if (source != null) {
                    putString("source", source)
                }
            }
        )
        // Runs after the event is dispatched, bumping picturesCompletedCounter once per finished
        // artwork.
        trackPictureCompletedMilestones()
    }

    /**
     * Passing null explicitly matches the default; these events carry no parameters.
     */
    fun trackSelfieAdd() = trackRaw("selfie_add", null)

    fun trackSelfieAddPopup() = trackRaw("selfie_add_popup", null)

    fun trackSelfieAddPhoto() = trackRaw("selfie_add_photo", null)

    fun trackSelfieAddCamera() = trackRaw("selfie_add_camera", null)

    fun trackArtCompletedAnimationStart() = trackRaw("art_completed_screen_animation", bundleOf("animation_state" to "start"))

    fun trackArtCompletedAnimationCompleted() = trackRaw("art_completed_screen_animation", bundleOf("animation_state" to "completed"))

    fun trackPromoClosed(promoName: String, promoSource: String) = trackRaw("promo_closed", bundleOf(
        "promoName" to promoName,
        "promoSource" to promoSource
    ))

    /**
     * The value is passed through unchanged as a Long under away_time.
     */
    fun trackReturnToApp(minutesFromLastOpen: Long) =
        trackRaw("return_to_app", bundle = bundleOf(
            "away_time" to minutesFromLastOpen
        ))

    fun trackArtCompletedScreenSkip() = trackRaw("art_completed_screen_skip", null)

    fun trackOnboardingCompleted() =
        trackRaw(CampaignEvent.ONBOARDING_COMPLETED.key)

    fun trackOnboardingStep(step: Int) =
        trackRaw("onboarding", bundle = bundleOf("step" to step))

    fun trackInterstitialShowed(spot: String) {
        trackRaw("Interstitial Showed", bundleOf("Spot" to spot))
        trackInterstitialMilestones()
    }

    fun trackInterstitialLoadFailed(description: String, spot: String) {
        trackRaw(
            "Interstitial Load Failed",
            bundleOf("Reason" to description, "spot_name" to spot)
        )
    }

    fun trackGameOpen(name: String, screen: String) {
        trackRaw("game_open", bundle = bundleOf("name" to name, "type" to screen))
    }

    fun trackGameFinishBonus(name: String) {
        trackRaw("game_finish_bonus", bundle = bundleOf("name" to name)) {
            // Marks the event for Adjust on top of whatever flags AnalyticEvent starts with;
            // dispatchEvent then sends the event name itself to Adjust as the token.
            isFlagged = true
        }
    }

    fun trackGameFinishBonusClaim(name: String) {
        trackRaw("game_finish_bonus_claim", bundle = bundleOf("name" to name)) {
            // reset() runs first so the flags set next decide routing: Facebook, Yandex and
            // Firebase get the claim, while Gandalf and Adjust depend on what reset leaves.
            reset()
            isPending = true
            isSent = true
            isConsumed = true
        }
    }

    fun trackFinishNowBadge() =
        trackRaw("finish_now_badge")

    fun trackFinishNowBadgeUse() =
        trackRaw("finish_now_badge_use")

    fun trackFinishNowOnClose() =
        trackRaw("finish_now_on_close")

    fun trackDebugGandalf(event: String, campaign: String?) {
        // Goes straight to Yandex and skips dispatchEvent, so no other service sees it and no
        // Timber line is written.
        logYandexEvent("debug_gandalf", bundleOf(
            "event" to event
        ).apply {
            // campaign is omitted when null.
            if (campaign != null) putString("campaign", campaign)
        })
    }

    fun trackUserProfile(profile: Map<String, String>) {
        // Firebase and Yandex get the same key-value pairs, with Firebase written first.
        logFirebaseUserProperties(profile)
        reportYandexUserProfile(profile)
    }

    /* General tracker */

    fun trackRaw(
        event: String,
        bundle: Bundle? = null,
        prepared: (AnalyticEvent.() -> Unit)? = {}
    ) {
        // prepared changes this instance before dispatch; a null prepared and the default empty
        // lambda both leave the event's initial flags unchanged.
        val analyticEvent = AnalyticEvent(event, bundle)
        if (prepared != null) {
            analyticEvent.apply(prepared)
        }
        return dispatchEvent(analyticEvent)
    }

    private fun dispatchEvent(event: AnalyticEvent) {
        // Each flag is tested on its own, with no else, so an event reaches every service whose
        // flag is set and none if all are clear.
        if (event.isPending) logFacebookEvent(event.name, event.params)
        if (event.isConsumed) logFirebaseEvent(event.name, event.params)
        if (event.isDispatched) logGandalfEvent(event.name, event.params)
        if (event.isSent) logYandexEvent(event.name, event.params)
        // For Adjust the event name itself is used as the token, which is why milestone code
        // passes token strings as names.
        if (event.isFlagged) trackAdjust(event.name)

        // Logged for every dispatched event regardless of flags, with NULL shown when there are no
        // params.
        Timber.d("trackEvent: %s -> %s", event.name, event.params?.toString() ?: "NULL")
    }

    /* Derived trackers */

    private fun trackInterstitialMilestones() {
        // Generators are built anew on each call; the running count lives in counters, not here.
        val day1MilestonesGenerator = SingleDivisorGenerator(
            divisor = 5,
            nameBuilder = { "interstitial_view_day0_$it" },
            adjustTokenBuilder = { divisor ->
                when (divisor) {
                    // Any divisor other than the listed ones maps to null, so that milestone gets
                    // only its named event.
                    5 -> "y5nz2m"
                    10 -> "o27whw"
                    else -> null
                }
            }
        )
        val viewMilestonesGenerator = ListDivisorGenerator(
            divisors = listOf(5, 10, 15, 20, 25, 30),
            nameBuilder = { "interstitial_view_$it" },
            adjustTokenBuilder = { divisor ->
                when (divisor) {
                    5 -> "b9zy0j"
                    10 -> "c31yjc"
                    15 -> "5kgiim"
                    20 -> "33xu8l"
                    25 -> "gw6i1x"
                    30 -> "c2admk"
                    else -> null
                }
            }
        )
        // apply makes the incremented count this inside the block, so both generators see the same
        // value; the day0 generator runs only when isInstalledRecently returns true, the list
        // generator on every call.
        counters.interstitialImpressions.incrementAndGet().apply {
            if (context.isInstalledRecently()) trackMilestones(this, day1MilestonesGenerator)
            trackMilestones(this, viewMilestonesGenerator)
        }
    }

    private fun trackPictureCompletedMilestones() {
        val first2DaysMilestonesGenerator = SingleDivisorGenerator(
            divisor = 2,
            nameBuilder = { "picture_completed_day0_$it" },
            adjustTokenBuilder = { divisor ->
                when (divisor) {
                    2 -> "nj95bx"
                    4 -> "s5hcwz"
                    else -> null
                }
            }
        )
        val pictureCompletedMilestonesGenerator = ListDivisorGenerator(
            divisors = listOf(10, 15, 30, 50, 70, 100, 150, 200, 250, 300),
            nameBuilder = { "picture_completed_$it" },
            adjustTokenBuilder = { divisor ->
                when (divisor) {
                    // Only 10, 15 and 30 have tokens; a divisor such as 50 returns null, so only
                    // picture_completed_50 is tracked, with no Adjust event.
                    10 -> "xyo95s"
                    15 -> "3pfxvu"
                    30 -> "ol8fjj"
                    else -> null
                }
            }
        )
        // Same pattern as the interstitial counter: one increment, shared by both generators.
        counters.picturesCompletedCounter.incrementAndGet().apply {
            if (context.isInstalledRecently()) trackMilestones(this, first2DaysMilestonesGenerator)
            trackMilestones(this, pictureCompletedMilestonesGenerator)
        }
    }

    private fun trackRewardedViewMilestones() {
        val day1MilestonesGenerator = SingleDivisorGenerator(
            divisor = 5,
            nameBuilder = { "rv_view_day0_$it" },
            adjustTokenBuilder = { divisor ->
                when (divisor) {
                    5 -> "x2qh6b"
                    10 -> "hn2309"
                    else -> null
                }
            }
        )
        val viewMilestonesGenerator = ListDivisorGenerator(
            divisors = listOf(5, 10, 15, 20, 25, 30),
            nameBuilder = { "rv_view_$it" },
            adjustTokenBuilder = { divisor ->
                when (divisor) {
                    5 -> "fwfx6z"
                    10 -> "jp2npe"
                    15 -> "83svlr"
                    20 -> "w3j5bh"
                    25 -> "k6wrbx"
                    30 -> "cvtmql"
                    else -> null
                }
            }
        )
        // Same pattern again for rewarded views, with rv_view names and their own tokens.
        counters.rewardedImpressions.incrementAndGet().apply {
            if (context.isInstalledRecently()) trackMilestones(this, day1MilestonesGenerator)
            trackMilestones(this, viewMilestonesGenerator)
        }
    }

    // Each reached milestone is tracked by name; if it has an Adjust token, that token goes to Adjust only.
    private fun trackMilestones(counter: Int, generator: DivisorGenerator) {
        // Both events call trackRaw again, so they pass through dispatchEvent and the Timber log;
        // for each divisor the name goes first and the token second.
        generator.findDivisors(counter).forEach { divisor ->
            trackRaw(generator.nameBuilder(divisor))
            generator.adjustTokenBuilder(divisor)?.let { adjustToken ->
                trackRaw(adjustToken) {
                    reset()
                    isFlagged = true
                }
            }
        }
    }

    /* Derived utils */

    private fun trackAdjust(token: String) {
        // Builds a fresh AdjustEvent with no parameters; any Bundle on the event is not forwarded
        // to Adjust.
        Adjust.trackEvent(
            AdjustEvent(
                token
            )
        )
    }

    private fun logFacebookEvent(event: String, bundle: Bundle?) {
        // Uses the logEvent overload without parameters when the bundle is null.
        if (bundle != null)
            appEventsLogger.logEvent(event, bundle)
        else appEventsLogger.logEvent(event)
    }

    private fun logFirebaseEvent(event: String, bundle: Bundle?) {
        // The name passes through normalizeKey and the bundle through normalizeBundle; a null
        // bundle stays null.
        Firebase.analytics.logEvent(normalizeKey(event), bundle?.let { normalizeBundle(it) })
    }

    private fun logGandalfEvent(eventName: String, params: Bundle?) {
        // Each bundle value is turned into a String with toString before reaching Gandalf, so ints
        // and longs arrive as text.
        gandalf.trackEvent(eventName, params?.let { bundleToMap(it) { value -> value.toString() } })
    }

    /**
     * Public, unlike the other log helpers, and called directly by trackDebugGandalf.
     */
    fun logYandexEvent(eventName: String, params: Bundle?) {
        if (params != null)
            YandexMetrica.reportEvent(eventName, bundleToMap(params) { it.toString() })
        else YandexMetrica.reportEvent(eventName)
    }

    private fun reportYandexUserProfile(profile: Map<String, String>) {
        // All entries go onto one builder, so the whole map is reported in a single user-profile
        // update.
        val builder = UserProfile.newBuilder()
        profile.forEach {
            builder.apply(Attribute.customString(it.key).withValue(it.value))
        }
        val result = builder.build()
        YandexMetrica.reportUserProfile(result)
    }

    private fun logFirebaseUserProperties(profile: Map<String, String>) {
        profile.forEach {
            // Called once per entry; keys are set as given, without the normalizeKey step used for
            // Firebase events.
            Firebase.analytics.setUserProperty(it.key, it.value)
        }
    }
}
