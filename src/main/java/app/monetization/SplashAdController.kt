/*
 * Loads an interstitial ad for a campaign event and drives splash UI around its lifecycle.
 * createAd supplies a FullscreenAdCallback subclass whose hooks read the campaign's splash. A
 * loader splash is shown for its minimum time when the ad is queued, and is hidden after that
 * minimum time once the ad is ready, fails or is cancelled. When the ad is ready, a popup splash
 * may first show a countdown popover. In that case the show action is stored in dismissAction and
 * runs when the dialog is dismissed; otherwise the ad is shown at once. Clicks, failures and
 * completed shows are reported to analytics.
 */
package app.monetization

import analytics.AnalyticsTracker
import com.obnenor.advertizer.ads.FullscreenAd
import com.obnenor.advertizer.common.AdsCancel
import com.obnenor.advertizer.common.AdsError
import com.obnenor.gandalf.model.InterstitialCampaign
import com.obnenor.gandalf.model.internal.LoaderSplash
import com.obnenor.gandalf.model.internal.PopupSplash
import com.obnenor.gandalf.model.internal.Splashscreen
import com.obnenor.unicorn.activity.fragment.AdsPopoverDialog
import com.obnenor.unicorn.utils.FullscreenAdCallback
import com.obnenor.unicorn.utils.FullscreenAdLoader
import com.obnenor.unicorn.utils.SplashScreenController
import com.obnenor.unicorn.campaigns.CampaignEvent
import com.obnenor.unicorn.navigation.Navigator

class SplashAdController(private val router: Navigator,
                         private val splashController: SplashScreenController,
                         private val gandalfAnalytics: GandalfAnalytics,
                         private val fullScreenAdHelper: FullscreenAdLoader,
                         private val analytics: AnalyticsTracker) {

    /**
     * Shared between onReady and the popover listener. It holds only the latest show action, so a
     * second popover opened before the first is dismissed replaces it.
     */
    private var dismissAction: Runnable? = null

    private fun createAd(sourceEvent: String, splash: Splashscreen): FullscreenAd? {
        // Each hook calls super first, so the base callback's handling runs before the splash
        // logic.
        return fullScreenAdHelper.loadAd(object: FullscreenAdCallback(
                FullscreenAd.Type.INTERSTITIAL,
                analytics,
                sourceEvent,
                splash.requestTimeout()) {

            override fun onAddToQueue() {
                super.onAddToQueue()
                if (splash is LoaderSplash) {
                    splashController.showFor(splash.minTime.secondsToMillis())
                }
            }

            override fun onClick() {
                super.onClick()
                gandalfAnalytics.trackAdClicked()
            }

            override fun onError(error: AdsError) {
                super.onError(error)
                if (splash.isLoader()) {
                    splashController.hideAfterMinTime()
                }

                gandalfAnalytics.trackAdNotShown(error.message)
                analytics.trackInterstitialLoadFailed(error.message, sourceEvent)
            }

            override fun onCanceled(cause: AdsCancel) {
                super.onCanceled(cause)
                if (splash.isLoader()) {
                    splashController.hideAfterMinTime()
                }

                gandalfAnalytics.trackAdNotShown(cause.message)
            }

            override fun onCompleteShown() {
                super.onCompleteShown()
                analytics.trackInterstitialShowed(sourceEvent)
            }

            override fun onReady(isPreloaded: Boolean, showAction: Runnable?) {
                super.onReady(isPreloaded, showAction)
                if (splash.isLoader()) {
                    splashController.hideAfterMinTime()
                }

                // A popover appears only for a popup splash that is forced or whose ad was not
                // preloaded. For example, a non-forced popup with a preloaded ad shows
                // immediately, as do loader and no-splash variants.
                val showPopover = (splash is PopupSplash && (splash.isForced || !isPreloaded))

                if (showPopover) {
                    dismissAction = showAction
                    showAdsPopover(splash.time)
                } else {
                    // A null show action means nothing is displayed.
                    showAction?.run()
                }
            }
        })
    }

    private fun showAdsPopover(time: Double) {
        // Popup time is in seconds; for example, 2.5 becomes 2500 ms.
        val dialog = AdsPopoverDialog.newInstance(time.secondsToMillis())
        dialog.dismissDialogListener = { dismissAction?.run() }
        router.displayDialogFragment(dialog)
    }

    /**
     * The event key becomes the analytics source for this ad.
     */
    fun prepareInterstitial(campaign: InterstitialCampaign, event: CampaignEvent): FullscreenAd? {
        return createAd(event.key, campaign.splash)
    }
}
