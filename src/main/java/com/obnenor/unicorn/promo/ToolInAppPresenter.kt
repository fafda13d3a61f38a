/*
 * Drives the tool promo dialog, reading product and type from the view on each call. subscribe
 * tracks the opening, sets the title, preloads the product and waits for a matching purchase,
 * which is processed before closing. The close button tracks dismissal and may present a follow-up
 * campaign; the purchase button tracks and starts the buy flow.
 */
package com.obnenor.unicorn.promo

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo

import analytics.AnalyticsTracker
import android.app.Activity
import app.coloring.BasePresenter
import app.monetization.GandalfAnalytics
import app.monetization.PurchaseManager
import com.obnenor.gandalf.model.CampaignType
import com.obnenor.unicorn.campaigns.CampaignsPresenter
import com.obnenor.unicorn.campaigns.model.InAppProduct
import javax.inject.Inject

class ToolInAppPresenter @Inject constructor(
        private val inAppManager: PurchaseManager,
        private val campaignsPresenter: CampaignsPresenter,
        private val gandalfAnalytics: GandalfAnalytics,
        private val analyticsCombiner: AnalyticsTracker
) : BasePresenter<ToolInAppView>() {

    override fun subscribe() {

        when(getType()){
            PromoType.BUCKET -> analyticsCombiner.trackBucketIapPopupOpened()
            PromoType.BOMB -> analyticsCombiner.trackBombIapOpened()
        }

        // The title uses the first item's count; with no items it shows 0.
        view.setTitle(getProduct().items.getOrNull(0)?.count ?: 0)

        inAppManager.preloadProducts(listOf(getProduct().id))

        // Only a purchase whose first product id equals this product's id is processed. Results
        // come back on the main thread because closing touches the fragment.
        val subscription = inAppManager.purchaseStream
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { purchase ->
                    if (getProduct().id == purchase.firstProductId) {
                        inAppManager.processPurchase(purchase, getProduct())
                        closeView()
                    }
                }
        subscription.addTo(disposables)
    }

    fun closeView() {
        view.close()
    }

    fun getProduct(): InAppProduct {
        return view.getProduct()
    }

    fun getType(): PromoType {
        return view.getType()
    }

    fun onCampaignButtonClick() {
        when (getType()) {
            PromoType.BUCKET -> analyticsCombiner.trackBucketIapPopupClosed()
            PromoType.BOMB -> analyticsCombiner.trackBombIapClosed()
        }
        // Whether or not a campaign is presented, the dialog closes afterwards.
        getInAppCloseCampaignEvent(getProduct())?.let {
            campaignsPresenter.presentCampaign(it)
        }
        closeView()
    }

    fun onPurchaseClicked(activity: Activity) {
        gandalfAnalytics.trackCampaignProduct(CampaignType.INAPP, getProduct().id)
        inAppManager.buy(activity, getProduct())

        when (getType()) {
            PromoType.BUCKET -> analyticsCombiner.trackBucketIapPurchaseTap()
            PromoType.BOMB -> analyticsCombiner.trackBombIapPurchaseTap()
        }
    }
}
