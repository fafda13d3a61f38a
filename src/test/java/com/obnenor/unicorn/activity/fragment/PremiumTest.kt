/*
 * Checks the paywalls met from home, with billing that cannot complete a purchase. Each purchase
 * test finds the offer fragment by its tag and subscribes to the billing manager's result stream
 * before pressing buy. It then waits for exactly one result. Since purchases fail, the tests check
 * that nothing was granted (premium flag, bucket count) and that the offer stays added until its
 * close button is pressed. The last two tests reach the same offer from a season picture's dialog
 * and close it by setting the purchased preference.
 */
package com.obnenor.unicorn.activity.fragment

import android.view.View
import app.billing.BillingManager
import app.model.DrawingState
import app.model.RealmManager
import billing.PurchaseResult
import com.obnenor.unicorn.AppDriver
import com.obnenor.unicorn.R
import com.obnenor.unicorn.activity.MainActivity
import com.obnenor.unicorn.campaigns.CampaignEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

/**
 * The subscription offer the first session opens (the shipped campaign for onboarding's end), as the
 * user meets it on reaching home, and the bucket in-app offer; the Play store is out of reach here,
 * so billing answers unpaid.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class PremiumTest {

    /**
     * Returns null once the offer is dismissed, which the closing checks rely on; the tag must
     * match the one the offer is shown with.
     */
    private fun MainActivity.offer() = supportFragmentManager.findFragmentByTag("PremiumFragment") as PremiumFragment?

    @Test
    fun subscribingEndsUnpaidAndTheOfferStaysUntilClosed() {
        val activity = AppDriver.home()
        val offer = activity.offer()!!
        val results = mutableListOf<PurchaseResult>()
        // The subscription is made before the click, so a result emitted during the purchase flow
        // is not missed.
        BillingManager.subscriptions.getPurchaseUpdates().subscribe { results.add(it) }

        offer.requireView().findViewById<View>(R.id.G).performClick()
        assertTrue(AppDriver.waitUntil { results.isNotEmpty() })

        // single() also fails if the flow reported more than one result, not only if it reported
        // none.
        assertFalse(results.single().isSuccess)
        assertEquals("unicorn_weekly", results.single().productId)
        assertFalse(BillingManager.subscriptions.getStatus().isActive)
        assertFalse(activity.rxPreferences.isPremiumUnlocked)
        assertTrue(offer.isAdded)

        // Only the close button removes the offer; afterwards navigation is still on home, so
        // closing opened no other destination.
        offer.requireView().findViewById<View>(R.id.m).performClick()
        AppDriver.idle()
        assertNull(activity.offer())
        assertEquals(R.id.homeFragment, activity.getNav().currentDestination?.id)
    }

    @Test
    fun buyingBucketsEndsUnpaidAndGrantsNone() {
        val activity = AppDriver.home()
        // The first-session offer is dismissed so that the bucket dialog is the only one in play.
        activity.offer()!!.dismiss()
        // The count is read before the purchase, so the unpaid flow can be shown to leave it
        // unchanged.
        val buckets = activity.rxPreferences.bucketCount.get()
        // As the art screen asks once the bucket runs out.
        activity.campaignsPresenter.presentCampaign(CampaignEvent.BUCKET_PROMO_INAPP)
        AppDriver.idle()
        val offer = activity.supportFragmentManager.findFragmentByTag("ToolInAppDialog")!!
        val results = mutableListOf<PurchaseResult>()
        BillingManager.inApps.purchaseFlowResult.subscribe { results.add(it) }

        offer.requireView().findViewById<View>(R.id.k).performClick()
        assertTrue(AppDriver.waitUntil { results.isNotEmpty() })

        assertFalse(results.single().isSuccess)
        assertEquals("unicorn_buckets", results.single().productId)
        assertEquals(buckets, activity.rxPreferences.bucketCount.get())
        assertTrue(offer.isAdded)
        offer.requireView().findViewById<View>(R.id.m).performClick()
        AppDriver.idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("ToolInAppDialog"))
    }

    @Test
    fun seasonPictureOfferLeadsToTheSubscription() {
        val activity = AppDriver.home()
        activity.offer()!!.dismiss()
        val pictureId = RealmManager.realm.use { realm ->
            realm.where(DrawingState::class.java).findAll().first { it.readJsonFileName().contains("christmas") }.readPixelId()
        }
        // The args carry the game code and the picture id; idle(500) gives the dialog time to show
        // before its purchase button is looked up.
        activity.navigateTo(R.id.gamePremiumDialog, GamePremiumDialogArgs("christmas", pictureId).toBundle())
        AppDriver.idle(500)

        activity.findViewById<View>(R.id.btnPurchase).performClick()
        AppDriver.idle()
        val offer = activity.offer()!!
        // The source argument records which screen opened the offer, here the season game dialog.
        assertEquals("Season Game", offer.requireArguments().getString(PremiumFragment.ARG_SCREEN_SOURCE))
    }

    @Test
    fun aRecordedPurchaseClosesTheOffer() {
        val activity = AppDriver.home()
        // As AdsActivity records an active subscription status.
        activity.rxPreferences.isPurchased().set(true)
        // The offer closes itself once the purchased preference turns true, asynchronously, so the
        // test waits instead of asserting at once.
        AppDriver.waitUntil { activity.offer() == null }
        assertNull(activity.offer())
    }
}
