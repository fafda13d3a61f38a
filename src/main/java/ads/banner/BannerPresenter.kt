/*
 * Decides whether a banner may be shown for a placement, then drives the advertizer's banner from
 * the noAds preference stream. showBanner needs a BannerCampaign for the placement, the config's
 * showBanner flag and no premium unlock before it replaces any earlier subscription with one on
 * noAds. Each distinct noAds value clears the container and either hides the banner or attaches it
 * with a listener that reports clicks and failures to analytics. hideBanner ends that subscription
 * and releases the banner.
 */
package ads.banner

import android.view.View
import android.view.ViewGroup
import app.monetization.GandalfAnalytics
import com.obnenor.advertizer.Advertizer
import com.obnenor.advertizer.common.AdsError
import com.obnenor.advertizer.common.AppAdInfo
import com.obnenor.advertizer.common.AppAdListener
import com.obnenor.gandalf.model.BannerCampaign
import com.obnenor.unicorn.campaigns.BannerStyle
import com.obnenor.unicorn.campaigns.CampaignsPresenter
import com.obnenor.unicorn.utils.ConfigHolder
import com.obnenor.unicorn.utils.AppPreferences
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class BannerPresenter constructor(
        private val advertizer: Advertizer,
        private val campaignsPresenter: CampaignsPresenter,
        private val gandalfAnalytics: GandalfAnalytics,
        private val gandalfRemoteConfig: ConfigHolder,
        private val rxPreferences: AppPreferences) {

    private var adDisposable: Disposable? = null

    fun showBanner(container: ViewGroup, placement: BannerStyle) {
            // The when yields a Boolean: a BannerCampaign passes the config flag through and any
            // other result gives false, and takeIf turns false or a premium unlock into null, so
            // the let block is skipped.
            when (campaignsPresenter.trackCampaign(placement)) {
                is BannerCampaign -> gandalfRemoteConfig.showBanner
                else -> false
            }.takeIf { it && !rxPreferences.isPremiumUnlocked }?.let {
                // Disposing first keeps a single subscription alive, so repeated calls do not
                // stack handlers that each re-attach the banner.
                adDisposable?.dispose()
                adDisposable = rxPreferences.noAds.asObservable()
                        .distinctUntilChanged()
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // The container is cleared on every emission, both when ads turn off
                            // and before the banner is attached again.
                            container.removeAllViews()
                            if(it) {
                                advertizer.banner?.hide()
                            } else {
                                container.visibility = View.VISIBLE

                                advertizer.banner?.setBannerContainer(container)
                                // A new listener instance is set each time noAds switches to
                                // false.
                                advertizer.banner?.setAppAddListener(BannerEventListener())
                                advertizer.banner?.show()
                            }
                        }
            }
    }

    fun hideBanner() {
        // After disposal, later noAds changes no longer touch the container; release is called
        // even if showBanner never subscribed.
        adDisposable?.dispose()
        advertizer.banner?.release()
    }

    /**
     * Inner so it can reach gandalfAnalytics; display, hide and load callbacks are deliberately
     * empty.
     */
    inner class BannerEventListener : AppAdListener {
        override fun onAdClicked(appAd: AppAdInfo) {
            gandalfAnalytics.trackBannerClick()
        }

        override fun onAdDisplayFailed(appAd: AppAdInfo, error: AdsError) {
            gandalfAnalytics.trackBannerError(error.message)
        }

        override fun onAdLoadFailed(adUnitId: String, error: AdsError) {
            gandalfAnalytics.trackBannerError(error.message)
        }

        override fun onAdDisplayed(appAd: AppAdInfo) {}
        override fun onAdHidden(appAd: AppAdInfo) {}
        override fun onAdLoaded(appAd: AppAdInfo) {}
    }
}
