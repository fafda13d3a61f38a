/*
 * Requests an interstitial for a campaign event and drives the splash UI around it according to
 * the campaign's Splashscreen kind. For a loader splash, the splash is shown when the ad is queued
 * and hidden after its minimum time once the ad is ready, fails or is cancelled. For a popup
 * splash, a countdown dialog may run first, and its dismissal then shows the ad through
 * pendingAction. Clicks, failures, cancellations and completed shows are reported to the trackers.
 */
package com.obnenor.unicorn.campaigns

import com.obnenor.advertizer.ads.FullscreenAd
import com.obnenor.advertizer.common.AdsCancel
import com.obnenor.advertizer.common.AdsError
import com.obnenor.gandalf.model.InterstitialCampaign
import com.obnenor.gandalf.model.internal.LoaderSplash
import com.obnenor.gandalf.model.internal.PopupSplash
import com.obnenor.gandalf.model.internal.Splashscreen
import com.obnenor.unicorn.activity.fragment.AdsPopoverDialog
import analytics.AnalyticsTracker
import com.obnenor.unicorn.navigation.Navigator
import com.obnenor.unicorn.utils.AnalyticsAdCallback
import com.obnenor.unicorn.utils.FullscreenAdRequester
import com.obnenor.unicorn.utils.SplashController

class SplashAdController(
    private val router: Navigator,
    private val splashController: SplashController,
    private val gandalfAnalytics: CampaignTracker,
    private val fullScreenAdHelper: FullscreenAdRequester,
    private val analytics: AnalyticsTracker
) {

    /**
     * Holds the show action while the popup is open; a later popup replaces it, and the dialog's
     * dismiss listener runs whatever is stored at that moment.
     */
    private var pendingAction: Runnable? = null

    fun getInterstitialAd(campaign: InterstitialCampaign, event: CampaignEvent): FullscreenAd? =
        createFullscreenAd(event.key, campaign.splash)

    private fun showPopup(delay: Double) {
        // Popup time is scaled to milliseconds, e.g. 2.5 becomes 2500.
        val adsPopoverDialog = AdsPopoverDialog.newInstance(delay.toMillis())
        adsPopoverDialog.dismissDialogListener = {
            pendingAction?.run()
        }
        router.displayDialogFragment(adsPopoverDialog)
    }

    private fun createFullscreenAd(event: String, splashscreen: Splashscreen): FullscreenAd? {
        return fullScreenAdHelper.requestFullscreenAd(object : AnalyticsAdCallback(
            type = FullscreenAd.Type.INTERSTITIAL,
            analytics = analytics,
            adPlaceNameForStat = event,
            timeOut = splashscreen.timeoutMillis()
        ) {
            override fun onReady(fromCache: Boolean, showAction: Runnable?) {
                super.onReady(fromCache, showAction)
                if (splashscreen.isLoaderSplash) {
                    splashController.hideAfterMinimum()
                }
                // Only a non-forced popup splash whose ad came from cache skips the popup and
                // shows at once; isForced false with fromCache false still opens it.
                if (splashscreen is PopupSplash && (splashscreen.isForced || !fromCache)) {
                    pendingAction = showAction
                    showPopup(splashscreen.time)
                } else {
                    showAction?.run()
                }
            }

            override fun onAddToQueue() {
                super.onAddToQueue()
                if (splashscreen is LoaderSplash) {
                    splashController.show(splashscreen.minTime.toMillis())

                }
            }
            override fun onCompleteShown() {
                super.onCompleteShown()
                analytics.trackInterstitialShowed(event)
            }

            override fun onError(error: AdsError) {
                super.onError(error)
                if (splashscreen.isLoaderSplash) splashController.hideAfterMinimum()
                gandalfAnalytics.trackInterstitialFailed(error.message)
                analytics.trackInterstitialLoadFailed(error.message, event)
            }

            // A click is sent to gandalf as trackInterstitialShown, which records an ads click.
            override fun onClick() {
                super.onClick()
                gandalfAnalytics.trackInterstitialShown()
            }

            // Unlike onError, a cancel is reported to gandalf only, not to analytics.
            override fun onCanceled(cause: AdsCancel) {
                super.onCanceled(cause)
                if (splashscreen.isLoaderSplash) splashController.hideAfterMinimum()
                gandalfAnalytics.trackInterstitialFailed(cause.message)
            }
        })
    }
}
