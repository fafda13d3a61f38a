/*
 * Wraps an AppLovin MAX banner view inside a host container and forwards its events to an
 * AppAdListener. setBannerContainer must come first: it builds a fresh MaxAdView, sizes the
 * container and adds the view, and setNoInternetView relies on that container. show waits for the
 * first emission of initialized, switches to the main thread, checks config.isAllow and then
 * starts loading under a new impression id. The SDK callbacks report to the listener with that id,
 * and a failed load toggles the no-internet placeholder. release cancels a pending show and tears
 * the view down.
 */
package com.obnenor.advertizer.ads

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.annotation.MainThread
import timber.log.Timber
import io.reactivex.android.schedulers.AndroidSchedulers
import com.obnenor.advertizer.common.AppAdInfo
import com.obnenor.advertizer.common.AppAdListener
import com.obnenor.advertizer.common.Configurator
import com.obnenor.advertizer.common.mapAdsError
import com.obnenor.advertizer.common.isNetworkAvailable
import com.obnenor.advertizer.common.isNetworkError
import com.obnenor.advertizer.common.toAppAdInfo
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils
import io.reactivex.disposables.Disposable
import io.reactivex.Observable

class Banner(
    private val activity: Activity,
    private val config: Configurator.Banner,
    private val initialized: Observable<Unit>,
    impressionListener: ImpressionListener
) : BaseAds(impressionListener), MaxAdViewAdListener {

    /**
     * Null until setBannerContainer runs; each attach replaces it.
     */
    private var maxAdView: MaxAdView? = null
    private var appAddListener: AppAdListener? = null
    private var noInternetView: View? = null
    private var adContainer: ViewGroup? = null

    /**
     * Holds the pending wait for initialization, so that at most one show is queued.
     */
    private var showDisposable: Disposable? = null

    @MainThread
    private fun attachAdView(adViewContainer: ViewGroup) {
        adContainer = adViewContainer
        // Destroys the earlier view so that a repeated attach does not leave it loading alongside
        // the new one.
        maxAdView?.destroy()
        // This also drops any placeholder added earlier, so setNoInternetView has to be called
        // again after re-attaching.
        adViewContainer.removeAllViews()
        maxAdView = MaxAdView(config.adUnitId, activity).apply {
            setListener(this@Banner)
        }
        setupBannerContainerSize(adViewContainer)
        adViewContainer.addView(maxAdView)
    }

    @MainThread
    private fun hideAdView() {
        maxAdView?.let {
            // Height 0 plus GONE collapses the slot, and stopping auto refresh keeps the hidden
            // view from loading again.
            it.layoutParams = it.layoutParams.apply { height = 0 }
            it.visibility = View.GONE
            it.stopAutoRefresh()
        }
    }

    private fun setupBannerContainerSize(bannerContainer: View) {
        // The adaptive size is derived from the activity, so a destroyed activity is skipped.
        if (activity.isDestroyed) return
        // The adaptive height comes in dp and is converted to pixels; for example, 50 dp at
        // density 2.0 gives 100 px.
        val bannerHeight: Int =
            AppLovinSdkUtils.dpToPx(activity, MaxAdFormat.BANNER.getAdaptiveSize(activity).height)
        val layoutParams = bannerContainer.layoutParams
        // Missing params are created as full width; existing ones are only changed, and re-laid
        // out, when the height differs.
        if (layoutParams == null) {
            bannerContainer.layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight)
        } else if (layoutParams.height != bannerHeight) {
            layoutParams.height = bannerHeight
            bannerContainer.requestLayout()
        }
    }

    @MainThread
    private fun showAdView() {
        maxAdView?.let { banner ->
            banner.layoutParams =
                banner.layoutParams.apply {
                    height = AppLovinSdkUtils.dpToPx(
                        activity,
                        MaxAdFormat.BANNER.getAdaptiveSize(activity).height
                    )
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                }
            banner.setExtraParameter("adaptive_banner", "true")
            banner.visibility = View.VISIBLE
            banner.startAutoRefresh()
            // Each show gets a fresh id, which is attached as custom data and reused by every
            // later callback.
            this@Banner.impressionId = generateImpressionId()
            banner.setCustomData(this@Banner.impressionId)
            Timber.d("[Advertizer] Banner: loadAd")
            banner.loadAd()
        }
    }

    // Shows the no-internet placeholder only when the load failed because the device is offline.
    private fun updateAdContainerState(error: MaxError) {
        if (error.isNetworkError() && !activity.isNetworkAvailable()) {
            maxAdView?.visibility = View.GONE
            noInternetView?.visibility = View.VISIBLE
        } else {
            maxAdView?.visibility = View.VISIBLE
            noInternetView?.visibility = View.GONE
        }
    }

    fun hide() {
        hideAdView()
    }

    override fun onAdClicked(ad: MaxAd) {
        // Callbacks read impressionId at call time, so they report the id of the most recent show.
        appAddListener?.onAdClicked(ad.toAppAdInfo(impressionId))
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        appAddListener?.onAdDisplayFailed(ad.toAppAdInfo(impressionId), error.mapAdsError)
    }

    override fun onAdDisplayed(ad: MaxAd) {
        appAddListener?.onAdDisplayed(ad.toAppAdInfo(impressionId))
    }

    override fun onAdHidden(ad: MaxAd) {
        appAddListener?.onAdHidden(ad.toAppAdInfo(impressionId))
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        appAddListener?.onAdLoadFailed(adUnitId, error.mapAdsError)
        // The listener hears of the failure before the visibility changes.
        updateAdContainerState(error)
    }

    override fun onAdLoaded(ad: MaxAd) {
        maxAdView?.visibility = View.VISIBLE
        noInternetView?.visibility = View.GONE
        val appAdInfo = ad.toAppAdInfo(impressionId)
        appAddListener?.onAdLoaded(appAdInfo)
        // An impression is reported on every successful load callback.
        onImpression(appAdInfo)
    }

    /**
     * Collapse and expand events are ignored.
     */
    override fun onAdCollapsed(ad: MaxAd) {
    }

    override fun onAdExpanded(ad: MaxAd) {
    }

    @MainThread
    override fun release() {
        // Disposing first stops a queued show from loading after release.
        showDisposable?.dispose()
        showDisposable = null
        hide()
        maxAdView?.let {
            it.setListener(null)
            it.destroy()
            (it.parent as? ViewGroup)?.removeAllViews()
        }
        releaseAppAddListener()
        super.release()
    }

    fun releaseAppAddListener() {
        appAddListener = null
    }

    fun setAppAddListener(listener: AppAdListener) {
        appAddListener = listener
    }

    fun setBannerContainer(adViewContainer: ViewGroup) {
        attachAdView(adViewContainer)
    }

    fun setNoInternetView(@LayoutRes viewId: Int) {
        // Inflated without a parent, so the container's addView assigns its layout params.
        val noInternetView = LayoutInflater.from(activity).inflate(viewId, null)
        setNoInternetView(noInternetView)
    }

    fun show() {
        showDisposable?.dispose()
        showDisposable =
            initialized
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Permission is read when initialization emits, not when show was called.
                    if (config.isAllow.get()) {
                        showAdView()
                    }
                }
    }

    fun startAutoRefresh() {
        maxAdView?.startAutoRefresh()
    }

    fun stopAutoRefresh() {
        maxAdView?.stopAutoRefresh()
    }

    fun setNoInternetView(view: View) {
        // Throws IllegalStateException when no container has been attached.
        checkNotNull(adContainer) {
            "Setup ad view container before adding no internet view."
        }
        // A previous placeholder is removed so that only one sits in the container.
        this.noInternetView?.let { adContainer?.removeView(it) }
        // Starts hidden; only a network failure while offline makes it visible.
        noInternetView = view.apply { this.visibility = View.GONE }
        adContainer?.addView(noInternetView)
    }
}
