/*
 * Fires VAST tracking requests: most lifecycle callbacks look up a URL list captured from the ad
 * at construction and request each URL in order through the HTTP client. Lookups use fixed keys
 * into the ad's tracking-event, viewability and progress maps, and a missing key sends nothing.
 * Requests run one after another in the calling coroutine, and failed responses are only logged.
 */
package com.draratix.android.tracking

import com.draratix.android.internal.state.LifecycleEvents
import com.draratix.android.core.model.vast.VastAd
import com.draratix.android.internal.network.HttpClient
import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.utility.UrlValidator

internal class VastTracker(
  hyprVastAd: VastAd,
  private val networkController: HttpClient,
) : LifecycleEvents {
  /**
   * Keyed by playback seconds and read only by waitFor.
   */
  private val progressEvents = hyprVastAd.progressTrackingEvents
  private val impressionUrls: List<String> = hyprVastAd.impressionUrls
  private val eventTrackers = hyprVastAd.trackingEvents
  private val errorUrls: List<String> = hyprVastAd.errorUrls
  private val viewabilityEvents = hyprVastAd.viewableImpressions

  override suspend fun onFinish() {
    sendUrls(impressionUrls)
  }

  override suspend fun onResume() {
    viewabilityEvents["Viewable"]?.let {
      sendUrls(it)
    }
  }

  override suspend fun onLoad() {
    eventTrackers["firstQuartile"]?.let {
      sendUrls(it)
    }
  }

  override suspend fun onShow() {
    viewabilityEvents["NotViewable"]?.let {
      sendUrls(it)
    }
  }

  override suspend fun onClose() {
    // Both lists are sent, the "close" URLs before the "closeLinear" ones.
    eventTrackers["close"]?.let { closeSocials ->
      sendUrls(closeSocials)
    }

    eventTrackers["closeLinear"]?.let { closeLinear ->
      sendUrls(closeLinear)
    }
  }

  override suspend fun onError() {
    sendUrls(errorUrls)
  }

  override suspend fun onStop() {
    eventTrackers["creativeView"]?.let {
      sendUrls(it)
    }
  }

  /**
   * URLs go out sequentially, so a slow request delays the rest; duplicates are requested twice.
   */
  private suspend fun sendUrls(urls: List<String>) {
    urls.forEach {
      sendTrackingUrl(it)
    }
  }

  override suspend fun waitFor(progressSeconds: Long) {
    // Exact-key match: waitFor(15) sends only URLs stored under 15, and a second with no entry
    // sends nothing.
    val url = progressEvents[progressSeconds]
    url?.let {
      sendUrls(it)
    }
  }

  override suspend fun onComplete() {
    eventTrackers["start"]?.let {
      sendUrls(it)
    }
  }

  override suspend fun onDismiss() {
    eventTrackers["midpoint"]?.let {
      sendUrls(it)
    }
  }

  override suspend fun onReady() {
    eventTrackers["skip"]?.let {
      sendUrls(it)
    }
  }

  override suspend fun onDestroy() {
    eventTrackers["thirdQuartile"]?.let {
      sendUrls(it)
    }
  }

  override suspend fun onPause() { }

  override suspend fun onRefresh() { }

  override suspend fun onBackPressed() {
    eventTrackers["complete"]?.let {
      sendUrls(it)
    }
  }

  internal suspend fun sendTrackingUrl(url: String) {
    // Invalid urls are skipped silently
    if (!UrlValidator.isValidUrl(url)) {
      return
    }

    DraraTixLog.d("Sending tracking to $url")

    // An unsuccessful response is logged but not retried, and the remaining URLs still go out.
    val response = networkController.get(url)
    if (!response.isSuccessful()) {
      DraraTixLog.e("Error sending vast tracking for url $url")
    }
  }
}
