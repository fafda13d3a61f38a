/*
 * Sends app analytics events to Facebook, Firebase, GandalfManager, Yandex and Adjust, and counts
 * ad views and finished pictures to report milestones. Most public track methods build a Bundle of
 * parameters and call trackEvent. trackEvent wraps the name and params in an AnalyticEvent, lets
 * an optional builder set its flags, and passes it to dispatchEvent, where each true flag sends
 * the event to one backend. Three methods also step an AdCounters counter and test the new count
 * against two rules: a day0 rule that applies only while the install is recent, and a fixed list
 * rule. User-profile values bypass events and go to Firebase user properties and a Yandex profile.
 */
package analytics

import timber.log.Timber
import android.app.Application
import android.content.Context
import android.os.Bundle
import app.gandalf.core.GandalfManager
import com.obnenor.unicorn.campaigns.CampaignEvent
import app.ui.isInstalledRecently
import com.obnenor.unicorn.boosters.ToolManager
import io.reactivex.subjects.BehaviorSubject
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.obnenor.unicorn.utils.AdCounters
import com.obnenor.unicorn.utils.ConfigHolder
import com.obnenor.unicorn.utils.incrementAndGet
import com.obnenor.unicorn.utils.isEnabled
import com.facebook.appevents.AppEventsLogger
import com.facebook.FacebookSdk
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.profile.Attribute
import com.yandex.metrica.profile.UserProfile
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Injected as a singleton, so every caller shares one lazily built Facebook logger, one
 * returnTimeSubject and the same AdCounters instance.
 */
@Singleton
class AnalyticsTracker @Inject constructor(
  private val context: Context,
  private val gandalf: GandalfManager,
  private val counters: AdCounters,
  private val gandalfRemoteConfig: ConfigHolder,
) {

  /**
   * Built on the first Facebook-bound event, not when the tracker is constructed.
   */
  private val facebookLogger: AppEventsLogger by lazy { AppEventsLogger.newLogger(context) }

  /**
   * Receives a timestamp in milliseconds from onAppForegrounded. Being a BehaviorSubject, it
   * replays the latest timestamp to any subscriber that joins later.
   */
  val returnTimeSubject = BehaviorSubject.create<Long>()

  fun trackEvent(
    name: String,
    params: Bundle? = null,
    builder: (AnalyticEvent.() -> Unit)? = {}
  ) {
    // apply runs the builder on the new event before dispatch, so the flags it sets decide the
    // backends. Passing null as builder skips this step and keeps whatever flags AnalyticEvent
    // starts with.
    val analyticEvent = AnalyticEvent(name, params).apply {
      builder?.invoke(this)
    }
    dispatchEvent(analyticEvent)
  }

  private fun dispatchEvent(analyticEvent: AnalyticEvent) {
    // The checks are independent ifs, not else-ifs, so one event can reach several backends. Each
    // flag maps to exactly one sink: pending to Facebook, visible to Firebase, logged to Gandalf,
    // enabled to Yandex and sent to Adjust.
    if (analyticEvent.isPending()) logFacebookEvent(analyticEvent.getName(), analyticEvent.getParams())
    if (analyticEvent.isVisible()) logFirebaseEvent(analyticEvent.getName(), analyticEvent.getParams())
    if (analyticEvent.isLogged()) sendGandalfEvent(analyticEvent.getName(), analyticEvent.getParams())
    if (analyticEvent.isEnabled()) reportYandexEvent(analyticEvent.getName(), analyticEvent.getParams())
    // Adjust receives only the name, never the params, because AdjustEvent is built from the name
    // alone.
    if (analyticEvent.isSent()) trackAdjustEvent(analyticEvent.getName())

    // Runs for every event, whatever its flags are. Null params are printed as NULL.
    Timber.d(
      "trackEvent: %s -> %s",
      analyticEvent.getName(),
      analyticEvent.getParams()?.toString() ?: "NULL"
    )
  }



  /**
   * This method is public, so trackDebugGandalf and other callers can reach Yandex directly and
   * skip the flag checks.
   */
  fun reportYandexEvent(eventName: String, content: Bundle?) {
    if (content != null) {
      // Every bundle value is flattened to its toString form before reporting, so an Int parameter
      // arrives as text.
      YandexMetrica.reportEvent(
        eventName,
        content.bundleToMap { item -> item.toString() }
      )
    } else {
      YandexMetrica.reportEvent(eventName)
    }
  }

  /**
   * Picks the logEvent overload by whether params is null, instead of passing null through.
   */
  private fun logFacebookEvent(event: String, params: Bundle?) {
    if (params != null) {
      facebookLogger.logEvent(event, params)
    } else {
      facebookLogger.logEvent(event)
    }
  }

  private fun logFirebaseEvent(event: String, params: Bundle?) {
    // Both the event name and the bundle pass through the sanitize helpers before logging. A null
    // params stays null and is logged without parameters.
    Firebase.analytics.logEvent(
      event.sanitizeKey(),
      params?.sanitizeBundle()
    )
  }

  private fun trackAdjustEvent(eventName: String) {
    // The string is used as the AdjustEvent token. Here it is either a tracked event name or a
    // token produced by a checkpoint rule.
    Adjust.trackEvent(AdjustEvent(eventName))
  }

  private fun sendGandalfEvent(event: String, params: Bundle?) {
    // Unlike reportYandexEvent, the nullable params goes straight to bundleToMap, so that
    // extension accepts a null receiver.
    gandalf.trackEvent(
      event,
      params.bundleToMap { it.toString() }
    )
  }

  // Reports every checkpoint reached by the counter, plus its token when the rule has one
  private fun reportCheckpoints(count: Int, checkpoints: CounterRule) {
    // Each checkpoint produces up to two events. The name event uses trackEvent's default flags.
    // The token event clears the flags and then sets only sent, so the token reaches the Adjust
    // branch. A builder that returns null for a checkpoint sends nothing for that checkpoint.
    checkpoints.collectValues(count).forEach { checkpoint ->
      checkpoints.getNameBuilder()(checkpoint)?.let { trackEvent(it) }
      checkpoints.getAdjustTokenBuilder()(checkpoint)?.let { token ->
        trackEvent(token) {
          clearFlags()
          setSent(true)
        }
      }
    }
  }

  /**
   * All entries are gathered into one profile as custom string attributes, and that profile is
   * reported once.
   */
  private fun reportYandexUserProfile(values: Map<String, String>) {
    val builder = UserProfile.newBuilder()

    values.forEach { (key, value) ->
      builder.apply(Attribute.customString(key).withValue(value))
    }

    val userProfile = builder.build()

    YandexMetrica.reportUserProfile(userProfile)
  }

  private fun logFirebaseUserProperties(values: Map<String, String>) {
    // Makes one setUserProperty call for each map entry. An empty map sets nothing.
    values.forEach { (key, value) ->
      Firebase.analytics
        .setUserProperty(key, value)
    }
  }

  fun initFacebook(app: Application) {
    AppEventsLogger.activateApp(app)
  }

  /**
   * Sends the same map to both backends, with Firebase first.
   */
  fun trackUserProfile(values: Map<String, String>) {
    logFirebaseUserProperties(values)
    reportYandexUserProfile(values)
  }

  fun trackDebugGandalf(event: String, campaign: String?) {
    // The campaign key is left out entirely when campaign is null.
    val b = Bundle().apply {
      putString("event", event)
      campaign?.let { putString("campaign", it) }
    }
    reportYandexEvent("debug_gandalf", b)
  }

  fun trackGameOpen(name: String, type: String) {
    val params = Bundle().apply {
      putString("name", name)
      putString("type", type)
    }
    trackEvent("game_open", params)
  }

  fun trackGameFinishBonus(name: String) {
    val params = Bundle().apply {
      putString("name", name)
    }
    // Adds the sent flag on top of the defaults, so Adjust also gets the name game_finish_bonus as
    // its token.
    trackEvent("game_finish_bonus", params) {
      setSent(true)
    }
  }

    fun trackGameFinishBonusClaim(name: String) {
        val params = Bundle().apply {
            putString("name", name)
        }
        trackEvent("game_finish_bonus_claim", params) {
            // After clearFlags, only visible, enabled and logged are set. The event goes to
            // Firebase, Yandex and Gandalf; the pending and sent flags are not set here.
            clearFlags()
            setVisible(true)
            setEnabled(true)
            setLogged(true)
        }
    }

  private fun scheduleRewardedViewCheckpoints() {
    // Applied only while the install is recent. Example: on the 10th view, nameBuilder gives
    // rv_view_day0_10, and adjustTokenBuilder returns a token only for 5 and 10. A 15th view that
    // the rule reports would therefore log a name with no Adjust event.
    val divisibleRule = DivisibleRule(
      denominator = 5,
      nameBuilder = { "rv_view_day0_$it" },
      adjustTokenBuilder = {
        when (it) {
          5 -> "x2qh6b"
          10 -> "hn2309"
          else -> null
        }
      }
    )

    // Used whatever the install age, with six fixed counts. Each listed count has both a name,
    // such as rv_view_15, and a token.
    val listRule = ListRule(
      values = listOf(5, 10, 15, 20, 25, 30),
      nameBuilder = { "rv_view_$it" },
      adjustTokenBuilder = {
        when (it) {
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

    // The value that incrementAndGet returns is the only count both rules are tested against.
    val value = counters.getRewardedImpressions()
      .incrementAndGet()

    if (context.isInstalledRecently()) {
      reportCheckpoints(value, divisibleRule)
    }

    reportCheckpoints(value, listRule)
  }

  private fun scheduleInterstitialCheckpoints() {
    // Same layout as the rewarded rules, but it reads a separate counter and uses interstitial
    // names and tokens.
    val divisibleRule = DivisibleRule(
      denominator = 5,
      nameBuilder = { "interstitial_view_day0_$it" },
      adjustTokenBuilder = {
        when (it) {
          5 -> "y5nz2m"
          10 -> "o27whw"
          else -> null
        }
      }
    )

    val listRule = ListRule(
      values = listOf(5, 10, 15, 20, 25, 30),
      nameBuilder = { "interstitial_view_$it" },
      adjustTokenBuilder = {
        when (it) {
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

    // Shares no count with the rewarded counter, so each ad kind reaches its checkpoints on its
    // own.
    val value = counters.getInterstitialImpressions()
      .incrementAndGet()


    if (context.isInstalledRecently()) {
      reportCheckpoints(value, divisibleRule)
    }

    reportCheckpoints(value, listRule)
  }

  private fun schedulePictureCheckpoints() {
    // Uses denominator 2 instead of 5. Tokens exist only for 2 and 4, so other reported day0
    // counts log a name only.
    val divisibleRule = DivisibleRule(
      denominator = 2,
      nameBuilder = { "picture_completed_day0_$it" },
      adjustTokenBuilder = {
        when (it) {
          2 -> "nj95bx"
          4 -> "s5hcwz"
          else -> null
        }
      }
    )

    // Of the ten listed counts, only 10, 15 and 30 map to tokens. Reaching 50, for example, logs
    // picture_completed_50 with no Adjust event.
    val listRule = ListRule(
      values = listOf(10, 15, 30, 50, 70, 100, 150, 200, 250, 300),
      nameBuilder = { "picture_completed_$it" },
      adjustTokenBuilder = {
        when (it) {
          10 -> "xyo95s"
          15 -> "3pfxvu"
          30 -> "ol8fjj"
          else -> null
        }
      }
    )

    // Called once per finished artwork from trackArtworkFinished.
    val value = counters.getPicturesCompletedCounter().incrementAndGet()

    if (context.isInstalledRecently()) {
      reportCheckpoints(value, divisibleRule)
    }

    reportCheckpoints(value, listRule)
  }

  fun trackBombButtonTapped() {
    trackEvent(CampaignEvent.BOMB_BUTTON_TAPPED.key)
  }

  fun trackBucketButtonTapped() {
    trackEvent(CampaignEvent.BUCKED_BUTTON_TAPPED.key)
  }

  fun trackOnboardingCompleted() {
    trackEvent(CampaignEvent.ONBOARDING_COMPLETED.key)
  }

  fun trackFinishNowOnClose() {
    trackEvent("finish_now_on_close")
  }

  fun trackFinishNowBadge() {
    trackEvent("finish_now_badge")
  }

  fun trackFinishNowBadgeUse() {
    trackEvent("finish_now_badge_use")
  }

  fun trackPhotoImport(source: String) {
    trackEvent(
      "Photo Import",
      Bundle().apply {
        putString("Source", source)
      }
    )
  }

  /**
   * The step is stored as an Int, so Yandex and Gandalf receive its toString form.
   */
  fun trackOnboarding(num: Int) {
    trackEvent("onboarding",
      Bundle().apply {
        putInt("step", num)
      }
    )
  }

  fun trackVideoReplayed() {
    trackEvent("Video Replayed")
  }

  fun trackDeepLink(deepName: String) {
    trackEvent(
      "Deep Link",
      Bundle().apply {
        putString("Source", deepName)
      }
    )
  }

  fun trackPromoClosed(promoName: String, promoSource: String) {
    trackEvent(
      "promo_closed",
      Bundle().apply {
        putString("promoName", promoName)
        putString("promoSource", promoSource)
      }
    )
  }

  fun trackPromoBannerTap(source: String) {
    trackEvent(
      "promo_banner_tap",
      Bundle().apply {
        putString("Source", source)
      }
    )
  }

  fun trackQteBooster(booster: ToolManager.Tool) {
    trackEvent(
      "qte_booster",
      Bundle().apply {
        putString("booster", booster.value.toString())
      }
    )
  }

  fun trackQteBoosterTap(booster: ToolManager.Tool) {
    trackEvent(
      "qte_booster_tap",
      Bundle().apply {
        putString("booster", booster.value.toString())
      }
    )
  }

  fun trackQteBoosterAdded(booster: ToolManager.Tool, amount: Int) {
    trackEvent(
      "qte_booster_added",
      Bundle().apply {
        // The key is built from booster.value, so each tool writes the amount under its own key
        // rather than under a shared booster key.
        putInt("booster_${booster.value}", amount)
      }
    )
  }

  fun trackNextOnCompleteScreen(type: Int, artId: String, selectBy: String) {
    trackEvent(
      "next_on_complete_screen",
      Bundle().apply {
        putInt("Type", type)
        putString("art_id", artId)
        putString("select", selectBy)
      }
    )
  }

  fun trackAftershotAction(action: String) {
    trackEvent(
      "Aftershot Screen Action",
      Bundle().apply {
        putString("Action", action)
      }
    )
  }

  fun trackRrMain(actionName: String) {
    trackEvent(
      "RR Main",
      Bundle().apply {
        putString("Action", actionName)
      }
    )
  }

  fun trackArtworkFinished(artName: String, source: String?) {
    trackEvent(

      "artwork_finished",
      Bundle().apply {
        // The source key is omitted, not written as null, when source is null.
        source?.let { putString("source", it) }
        putString("file_name", artName)
      }
    )

    // Runs after the artwork_finished event, so milestone events follow it in the same call.
    schedulePictureCheckpoints()
  }

  fun trackSelfieAdd() {
    trackEvent("selfie_add")
  }

  fun trackSelfieAddCamera() {
    trackEvent("selfie_add_camera")
  }

  fun trackSelfieAddPhoto() {
    trackEvent("selfie_add_photo")
  }

  fun trackSelfieAddPopup() {
    trackEvent("selfie_add_popup")
  }

  fun trackArtworkOpened(source: String, fileName: String) {
    trackEvent(
      "Artwork Opened",
      Bundle().apply {
        putString("Type", source)
        putString("file_name", fileName)
      }
    )
  }

  fun trackArtworkClosed(artFileName: String, state: String) {
    trackEvent(
      "artworkClosed",
      Bundle().apply {
        putString("file_name", artFileName)
        putString("art_state", state)
      }
    )
  }

  fun trackArtCompletedAnimationEnd() {
    trackEvent(
      "art_completed_screen_animation",
      Bundle().apply {
        putString("animation_state", "completed")
      }
    )
  }

  fun trackArtCompletedScreenSkip() {
    trackEvent("art_completed_screen_skip")
  }

  fun trackArtCompletedAnimationStart() {
    trackEvent(
      "art_completed_screen_animation",
      Bundle().apply {
        putString("animation_state", "start")
      }
    )
  }

  fun trackDeeplinkOpen(url: String) {
    trackEvent(
      "deeplink_open",
      Bundle().apply {
        putString("url", url)
      }
    )
  }

  fun trackInterstitialShowed(spot: String) {
    trackEvent(
      "Interstitial Showed",
      Bundle().apply {
        putString("Spot", spot)
      }
    )

    // The Interstitial Showed event is sent before the counter moves, then any reached checkpoints
    // are reported.
    scheduleInterstitialCheckpoints()
  }

  fun trackRewardedVideoWatched(source: String) {
    trackEvent(
      "rewarded_video_watched",
      Bundle().apply {
        putString("Source", source)
      }
    )

    // Every watched video, whatever its source, advances the one rewarded counter.
    scheduleRewardedViewCheckpoints()
  }

  fun trackRewardedVideoFailed(source: String, reason: String) {
    trackEvent(
      "rewarded_video_failed",
      Bundle().apply {
        putString("Source", source)
        putString("Reason", reason)
      }
    )
  }

  fun trackRewardedVideoRequest(source: String) {
    trackEvent(
      "Rewarded Video Request",
      Bundle().apply {
        putString("Source", source)
      }
    )
  }

  fun trackInterstitialLoadFailed(reason: String, spot: String) {
    trackEvent(
      "Interstitial Load Failed",
      Bundle().apply {
        putString("Reason", reason)
        // Uses the SPOT_NAME constant as the key, while trackInterstitialShowed writes the spot
        // under Spot.
        putString(SPOT_NAME, spot)
      }
    )
  }

  fun trackReturnToApp(awayTimeSeconds: Long) {
    trackEvent(
      "return_to_app",
      Bundle().apply {
        putLong("away_time", awayTimeSeconds)
      }
    )
  }

  fun onAppForegrounded(){
    // Enables Facebook automatic app-event logging each time, and then publishes the current
    // wall-clock millis to returnTimeSubject.
    FacebookSdk.setAutoLogAppEventsEnabled(true)

    returnTimeSubject
      .onNext(System.currentTimeMillis())
  }

  fun trackToolUsed(tool: ToolManager.Tool) {
    // The when is exhaustive over ToolManager.Tool, so adding a kind will not compile until it gets a
    // label here.
    val param = when (tool) {
      ToolManager.Tool.BUCKET -> {
        "Bucket"
      }

      ToolManager.Tool.BOMB -> {
        "Bomb"
      }
    }

    trackEvent(
      "Tool Used",
      Bundle().apply {
        putString("Tool", param)
        // The bucket_new_logic flag from the remote config is attached only for BUCKET, so Bomb
        // events carry only the Tool key.
        if (tool == ToolManager.Tool.BUCKET) putBoolean(
          "bucket_new_logic",
          gandalfRemoteConfig.isBucketNewLogic
        )
      }
    )
  }

  fun trackAppOpened() {
    trackEvent(
      "App Opened",
      Bundle().apply {
        // context.isEnabled is mapped to the strings Yes or No instead of a boolean parameter.
        putString("Internet Status", if (context.isEnabled) "Yes" else "No")
      }
    )
  }

  fun trackSubscriptionScreenOpened(sourceValue: String) {
    trackEvent(
      "Subscription Screen Opened",
      Bundle().apply {
        putString("Source", sourceValue)
      }
    )
  }

  fun trackInitiatedCheckout(sourceValue: String) {
    trackEvent(
      "Initiated Checkout",
      Bundle().apply {
        putString("Source", sourceValue)
      }
    )
  }

  fun trackInappPurchase(product: String) {
    trackEvent(
      "Inapp Purchase Made",
      Bundle().apply {
        putString("Product", product)
      }
    )
  }

  fun trackInappSelected(product: String) {
    trackEvent(
      "Inapp Selected",
      Bundle().apply {
        putString("Product", product)
      }
    )
  }

  fun trackBucketIapPopupClosed() {
    // Every bucket popup method shares this event name and differs only in the Action value
    // (Opened, Closed, Purchase Button Tap). The bomb popup methods follow the same pattern.
    trackEvent(
      "Bucket_IAP_Popup",
      Bundle().apply {
        putString("Action", "Closed")
      }
    )
  }

  fun trackBucketIapPurchaseTap() {
    trackEvent(
      "Bucket_IAP_Popup",
      Bundle().apply {
        putString("Action", "Purchase Button Tap")
      }
    )
  }

  fun trackBombIapClosed() {
    trackEvent(
      "Bomb_IAP_Popup",
      Bundle().apply {
        putString("Action", "Closed")
      }
    )
  }

  fun trackBombIapOpened() {
    trackEvent(
      "Bomb_IAP_Popup",
      Bundle().apply {
        putString("Action", "Opened")
      }
    )
  }

    fun trackBombIapPurchaseTap() {
        trackEvent(
            "Bomb_IAP_Popup",
            Bundle().apply {
                putString("Action", "Purchase Button Tap")
            }
        )
    }

  fun trackBucketIapPopupOpened() {
    trackEvent(
      "Bucket_IAP_Popup",
      Bundle().apply {
        putString("Action", "Opened")
      }
    )
  }

  companion object {
    /**
     * Parameter key used only by trackInterstitialLoadFailed.
     */
    private const val SPOT_NAME = "spot_name"
  }
}
