/*
 * Shows a banner ad in a given container when the campaign for a placement is a BannerCampaign,
 * the remote setting allows banners and premium is not unlocked. It then follows the noAds
 * preference, and each distinct value either hides the banner or attaches it to the container.
 * Only one subscription is kept; release disposes it and releases the banner.
 */
package com.obnenor.unicorn.banner

import android.view.View
import android.view.ViewGroup
import com.obnenor.advertizer.Advertizer
import com.obnenor.advertizer.common.AdsError
import com.obnenor.advertizer.common.AppAdInfo
import com.obnenor.advertizer.common.AppAdListener
import com.obnenor.gandalf.model.BannerCampaign
import com.obnenor.unicorn.campaigns.BannerStyle
import com.obnenor.unicorn.campaigns.CampaignTracker
import com.obnenor.unicorn.campaigns.CampaignsPresenter
import com.obnenor.unicorn.utils.AppPreferences
import com.obnenor.unicorn.utils.RemoteConfig
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class BannerController(
    private val advertizer: Advertizer,
    private val campaignsPresenter: CampaignsPresenter,
    private val gandalfAnalytics: CampaignTracker,
    private val gandalfRemoteConfig: RemoteConfig,
    private val rxPreferences: AppPreferences
) {
    private var subscription: Disposable? = null

    fun showBanner(container: ViewGroup, placement: BannerStyle) {
        // Any campaign result other than a BannerCampaign does nothing, though trackCampaign is
        // still called.
        when (campaignsPresenter.trackCampaign(placement)) {
            is BannerCampaign -> {
                if (gandalfRemoteConfig.showBanner && !rxPreferences.isPremiumUnlocked) {
                    // Dropping the previous stream stops an earlier container from still reacting
                    // to noAds after showBanner is called again.
                    subscription?.dispose()
                    // distinctUntilChanged means the container is rebuilt only when noAds actually
                    // flips, not on repeated equal values.
                    subscription = rxPreferences.noAds.asObservable()
                        .distinctUntilChanged()
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe { applyBannerState(container, it) }
                }
            }
        }
    }

    fun release() {
        subscription?.dispose()
        advertizer.banner?.release()
    }

    private fun applyBannerState(container: ViewGroup, isDisabled: Boolean) {
        // Cleared for both states, so a disabled banner leaves an empty container whose visibility
        // stays as it was.
        container.removeAllViews()
        if (isDisabled) {
            advertizer.banner?.hide()
        } else {
            container.visibility = View.VISIBLE
            advertizer.banner?.run {
                setBannerContainer(container)
                // A fresh listener is set on each show, so clicks and failures go to the tracker.
                setAppAddListener(BannerAdListener())
                show()
            }
        }
    }

    private inner class BannerAdListener : AppAdListener {
        override fun onAdLoaded(appAd: AppAdInfo) {}

        override fun onAdClicked(appAd: AppAdInfo) {
            gandalfAnalytics.trackBannerClick()
        }

        override fun onAdDisplayed(appAd: AppAdInfo) {}

        override fun onAdDisplayFailed(appAd: AppAdInfo, error: AdsError) {
            gandalfAnalytics.trackBannerFailed(error.message)
        }

        override fun onAdHidden(appAd: AppAdInfo) {}

        /**
         * Load failures are reported through the same tracker call as display failures, so the two
         * cannot be told apart.
         */
        override fun onAdLoadFailed(adUnitId: String, error: AdsError) {
            gandalfAnalytics.trackBannerFailed(error.message)
        }
    }
}
