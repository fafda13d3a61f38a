/*
 * Looks up the campaign that the remote campaign manager assigns to an app event, then sends it to
 * the handler for its campaign subtype. In-app and promo campaigns open through one shared popup
 * presenter, with this class or an inline object as the popup callback. The in-app purchase and
 * the interstitial request started most recently are kept in fields so a later call can dispose or
 * cancel them. init must run first: it stores the activity that in-app and promo presentation
 * need, and it starts the ad-impression subscription that feeds ad analytics.
 */
package com.obnenor.unicorn.campaigns

import timber.log.Timber

import io.reactivex.android.schedulers.AndroidSchedulers

import android.annotation.SuppressLint
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import app.campaign.mapper.fromJsonOrNull
import com.obnenor.unicorn.campaigns.CampaignEvent
import app.monetization.ChooseInappType
import app.monetization.GandalfAnalytics
import app.monetization.PurchaseManager
import app.monetization.RateReviewPresenter
import app.monetization.SplashAdController
import app.gandalf.core.GandalfManager
import app.ui.openWebLink
import analytics.AnalyticsTracker
import com.obnenor.advertizer.Advertizer
import com.obnenor.advertizer.ads.FullscreenAd
import com.obnenor.advertizer.common.AppAdFormat
import com.obnenor.advertizer.common.AppAdInfo
import com.obnenor.gandalf.model.BannerCampaign
import com.obnenor.gandalf.model.Campaign
import com.obnenor.gandalf.model.CampaignType
import com.obnenor.gandalf.model.InAppCampaign
import com.obnenor.gandalf.model.InterstitialCampaign
import com.obnenor.gandalf.model.PromoApp
import com.obnenor.gandalf.model.PromoCampaign
import com.obnenor.gandalf.model.PromoLink
import com.obnenor.gandalf.model.RateReviewCampaign
import com.obnenor.gandalf.model.RewardedVideoCampaign
import com.obnenor.gandalf.model.SubscriptionCampaign
import com.obnenor.gandalf.model.internal.CustomCreative
import com.obnenor.gandalf.model.internal.ImageCreative
import com.obnenor.gandalf.model.internal.NotificationAlertCreative
import com.obnenor.gandalf.model.internal.SystemAlertCreative
import com.obnenor.unicorn.activity.BaseActivity
import com.obnenor.unicorn.campaigns.model.InAppContextItem
import com.obnenor.unicorn.campaigns.model.InAppContextItemType
import com.obnenor.unicorn.campaigns.model.InappScreenCreative
import com.obnenor.unicorn.promo.PromoType
import com.obnenor.unicorn.promo.ToolInAppDialog
import com.obnenor.unicorn.utils.ActivityDepended
import com.obnenor.unicorn.utils.AppPreferences
import com.google.gson.Gson
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import app.popup.PopupCallback
import app.popup.PopupCampaignPresenter
import javax.inject.Inject
import kotlin.lazy

class CampaignsPresenter @Inject constructor(
    internal val inAppManager: PurchaseManager,
    private val gandalf: GandalfManager,
    internal val gandalfAnalytics: GandalfAnalytics,
    private val subscriptionPresenter: SubscriptionCampaignHandler,
    private val interPresenter: SplashAdController,
    private val rewardPresenter: RewardedVideoPresenter,
    private val reviewPresenter: RateReviewPresenter,
    private val advertizer: Advertizer,
    private val preferences: AppPreferences,
    private val gson: Gson,
    private val analyticsCombiner:AnalyticsTracker
) : ActivityDepended(), PopupCallback {

    /**
     * Created on first use, and the one instance is shared. That lets dismiss() in the purchase
     * subscriber close the popup that showInApp opened.
     */
    internal val customCampaignPresenter by lazy {
        PopupCampaignPresenter()
    }

    /**
     * Subscription for the in-app popup's most recent purchase tap. It is replaced on each tap.
     */
    internal var inAppPurchaseDisposable: Disposable? = null
    /**
     * Only the latest interstitial request from presentCampaign is kept here.
     * cancelPendingRequests cancels that one only.
     */
    private var pendingInterRequest: FullscreenAd? = null

    /**
     * Example: a REWARDED ad impression is tracked as REWARDED_VIDEO. Any other format returns
     * null, and setup drops that event.
     */
    private fun getAdImpressionCampaignType(data: AppAdInfo): CampaignType? {
        return when (data.adFormat) {
            AppAdFormat.BANNER -> CampaignType.BANNER
            AppAdFormat.INTERSTITIAL -> CampaignType.INTERSTITIAL
            AppAdFormat.REWARDED -> CampaignType.REWARDED_VIDEO
            else -> null
        }
    }

    /**
     * Round-trips the creative's attributes through JSON into InappScreenCreative, then returns
     * the first context item whose bonus equals type. It returns null if parsing fails, if any
     * level is missing, or if nothing matches.
     */
    private fun getBonus(customCreative: CustomCreative, type: InAppContextItemType): InAppContextItem? {
        return customCreative.attributes
            .let { gson.toJson(it) }
            .let {
                gson.fromJsonOrNull(it, InappScreenCreative::class.java)
            }
            ?.screenRewarded
            ?.context
            ?.items
            ?.filter { it.bonus == type }
            ?.getOrNull(0)
    }

    /**
     * Follows the same JSON round-trip as getBonus, but returns the first context item whatever
     * its bonus is.
     */
    private fun getRewardContext(customCreative: CustomCreative): InAppContextItem? {
        return customCreative.attributes
            .let { gson.toJson(it) }
            .let {
                gson.fromJsonOrNull(it, InappScreenCreative::class.java)
            }
            ?.screenRewarded
            ?.context
            ?.items
            ?.firstOrNull()
    }

    override fun onCampaignClick(type: CampaignType) {
        // In-app clicks are not counted as campaign clicks. The purchase tap records
        // trackCampaignProduct with the product id instead.
        if (type == CampaignType.INAPP) {
            return
        }

        gandalfAnalytics.trackCampaignClick(type)
    }

    override fun onCampaignClose(type: CampaignType) {
        // no-op
    }

    /**
     * Impressions are tracked for every type, INAPP included, unlike clicks.
     */
    override fun onCampaignImpression(type: CampaignType) {
        gandalfAnalytics.trackCampaignImpression(type)
    }

    override fun onCampaignImpressionFail(campaignType: CampaignType, reason: String) {

    }

    override fun onDialogClose() {
        // no-op
    }

    /**
     * Without an attached activity the campaign is dropped silently. Custom creatives go to the
     * tool dialog, and creative types not listed here show nothing.
     */
    private fun handleInAppCampaign(campaign: InAppCampaign) {
        val activity = activity ?: return
        when (val creative = campaign.creative) {
            is SystemAlertCreative, is ImageCreative -> {
                presentInAppCreative(activity, campaign)
            }
            is CustomCreative -> {
                presentInAppScreen(activity, campaign, creative)
            }
            else -> Unit
        }
    }

    private fun handlePromoLink(activity: AppCompatActivity, promoLink: PromoLink) {
        // Selfie links call openSelfie only when the activity is a BaseActivity. Otherwise the
        // tap does nothing.
        if (isSelfieLink(promoLink)) {
            (activity as? BaseActivity)?.openSelfie()
        } else {
            activity.openWebLink(promoLink.url)
        }
    }

    private fun presentInAppCreative(activity: AppCompatActivity, campaign: InAppCampaign) {
        // The trailing lambda runs when the user taps purchase in the popup.
        customCampaignPresenter.showInApp(activity, campaign, callback = this)
            {
                // Only the campaign's first product is offered. With no products the tap does
                // nothing: it neither tracks nor buys.
                val product = campaign
                    .products
                    .firstOrNull()
                    ?.let { it.toInAppProduct() }
                    ?: return@showInApp

                gandalfAnalytics.trackCampaignProduct(campaign.type, product.id)

                inAppManager.buy(activity, product)

                // The previous subscription is disposed so only the latest tap's purchase is
                // handled.
                inAppPurchaseDisposable?.dispose()
                inAppPurchaseDisposable = inAppManager.purchaseStream
                    .take(1)
                    .subscribe { purchase ->
                        if (product.id != purchase.firstProductId) return@subscribe

                        inAppManager.processPurchase(purchase, product)
                        customCampaignPresenter.dismiss()
                    }
            }
    }

    private fun presentInAppScreen(
        activity: AppCompatActivity,
        campaign: InAppCampaign,
        creative: CustomCreative
    ) {
        val screenId = creative.screenId

        // Only the bucket and bomb screen ids open a dialog. Any other screenId shows nothing.
        if (screenId == ChooseInappType.BUCKET_INNAP.id) {
            showToolInAppDialog(activity, campaign, PromoType.BUCKET )
        } else if (screenId == ChooseInappType.BOMB_INAPP.id) {
            showToolInAppDialog(activity, campaign, PromoType.BOMB )
        }
    }

    /**
     * Shows image, system-alert and notification-alert promos. The inline callback tracks only the
     * close, using the promo name and the event name. Clicks and impressions of promos are not
     * sent to gandalfAnalytics from here.
     */
    private fun presentPromo(e: CampaignEvent, d: PromoCampaign) {
        val l = activity ?: return
        when (d.creative) {
            is ImageCreative, is SystemAlertCreative, is NotificationAlertCreative -> {
                customCampaignPresenter.showPromo(l, d, callback = object :PopupCallback{
                    override fun onCampaignClose(type: CampaignType) {
                        analyticsCombiner.trackPromoClosed(d.name,e.name)
                    }
                    override fun onCampaignClick(type: CampaignType) {
                    }
                    override fun onCampaignImpression(type: CampaignType) {
                    }
                    override fun onCampaignImpressionFail(campaignType: CampaignType, reason: String) {
                    }
                    override fun onDialogClose() {
                    }
                }) { destination ->
                    when (destination) {
                        is PromoApp -> redirectToApp(l, d, e, destination)
                        is PromoLink -> handlePromoLink(l, destination)
                    }
                }
            }
            else -> d.run {
                // Other creative types are only logged, and nothing is shown.
                Timber.e("Can't present promo campaign creative: $this. Unsupported creative type:${this.creative}")
            }
        }
    }

    private fun redirectToApp(
        context: Context, campaign: PromoCampaign, event: CampaignEvent, promotedApp: PromoApp
    ) {
        val impressionName = event.key

        // Reports the impression to the campaign manager under the event key before the promo URL
        // opens. The return value is not used.
        gandalf.getCampaignImpression(campaign, impressionName)

        context.openWebLink(promotedApp.promoUrl)
    }

    /**
     * The subscription is stored in the inherited compositeDisposable rather than returned, hence
     * the CheckResult suppression. Events are handled on the main thread.
     */
    @SuppressLint("CheckResult")
    private fun setup() {
        advertizer.observeImpressionEvents()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { data ->
                val campaignType = getAdImpressionCampaignType(data)?: return@subscribe
                gandalfAnalytics.trackAdImpression(campaignType, data.toImpressionParams())
            }
            .addTo(compositeDisposable)
    }

    /**
     * Shows the tool purchase dialog for the campaign's first product. trackToolInAppShown fires
     * only when such a product exists.
     */
    private fun showToolInAppDialog(activity: AppCompatActivity, campaign: InAppCampaign, type: PromoType){
        val product = campaign
            .products
            .firstOrNull()
            ?.let { it.toInAppProduct() }
            ?:return

        gandalfAnalytics.trackToolInAppShown()

        ToolInAppDialog.show(activity.supportFragmentManager, type, product)
    }

    fun cancelPendingRequests() {
        pendingInterRequest?.cancel()
    }

    /**
     * super.init runs first, so the activity is stored before setup subscribes. Each init call
     * adds another impression subscription.
     */
    override fun init(activity: AppCompatActivity) {
        super.init(activity)
        setup()
    }

    /**
     * Looks up the campaign with params, then logs the result and sends a debug event whose
     * campaign name may be null. Each campaign subtype then goes to its handler. viewParams reach
     * only the rewarded-video presenter. A null campaign reaches the else branch and logs nothing.
     * Banner campaigns are looked up and tracked but not shown.
     */
    fun presentCampaign(
        event: CampaignEvent,
        params: Map<String, Any>? = null,
        viewParams: Map<String, Any>? = null
    ) {
        val campaign = gandalf.getCampaignForEvent(event.key, params)

        Timber.d("Gandalf event: ${event.key} -> ${campaign?.let { "campaign = ${it.name}, type = ${it.type}" } ?: "No campaign"}")

        analyticsCombiner.trackDebugGandalf(event.key, campaign?.name)

        when (campaign) {
            is SubscriptionCampaign ->
                subscriptionPresenter.show(campaign, event)
            is InterstitialCampaign -> {
                // Overwrites any earlier request, which stays uncancelled.
                pendingInterRequest = interPresenter.prepareInterstitial(campaign, event)
            }
            is RewardedVideoCampaign ->
                rewardPresenter.presentCampaign(campaign, event, viewParams)
            is BannerCampaign -> {
                // nothing to present
            }
            is RateReviewCampaign ->
                reviewPresenter.showRateReview(campaign)
            is InAppCampaign ->
                handleInAppCampaign(campaign)
            is PromoCampaign ->
                presentPromo(event, campaign)
            else -> campaign?.let { Timber.w("Unsupported campaign type for event: ${event.key}") }
        }
    }

    /**
     * Only looks the campaign up, without params. Nothing is shown or tracked here.
     */
    fun trackCampaign(event: CampaignEvent) : Campaign? {
        return gandalf.getCampaignForEvent(event.key)
    }

    /**
     * Uses the banner placement's value as the event key.
     */
    fun trackCampaign(placement: BannerStyle) : Campaign? {
        return gandalf.getCampaignForEvent(placement.value)
    }
}
