/*
 * Parses CampaignsContext with Gson, once from the bundled asset and once from inline JSON. The
 * asset test checks that each named default campaign maps to its concrete class and that the
 * limits and native elements come through. The inline test shows that entries lacking what their
 * type needs are kept as UnsupportedCampaign rather than dropped.
 */
package app.gandalf.rules

import app.campaign.mapper.fromJsonOrNull
import app.campaign.mapper.readAssetText
import com.google.gson.Gson
import com.obnenor.gandalf.model.CampaignsContext
import com.obnenor.gandalf.model.InAppCampaign
import com.obnenor.gandalf.model.InterstitialCampaign
import com.obnenor.gandalf.model.RateReviewCampaign
import com.obnenor.gandalf.model.RewardedVideoCampaign
import com.obnenor.gandalf.model.SubscriptionCampaign
import com.obnenor.gandalf.model.UnsupportedCampaign
import com.obnenor.gandalf.model.internal.LoaderSplash
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The shipped default config, read as GandalfManager reads it when no server answers. */
@RunWith(RobolectricTestRunner::class)
class DefaultConfigTest {
    /**
     * The non-null assertion turns a null parse result into a test failure here.
     */
    private fun load(json: String) = Gson().fromJsonOrNull(json, CampaignsContext::class.java)!!

    @Test
    fun defaultConfigAssetGivesWorkingCampaignsAndLimits() {
        val app = RuntimeEnvironment.getApplication()
        val context = load(app.assets.readAssetText("default-config.json")!!)

        // getValue throws when a named campaign is absent, and the casts below throw when its
        // class differs, so either case fails the test.
        val byName = context.campaigns.associateBy { it.name }
        assertTrue(context.campaigns.none { it is UnsupportedCampaign })
        assertTrue(byName.getValue("default_subscription") is SubscriptionCampaign)
        assertTrue(byName.getValue("default_rate_review") is RateReviewCampaign)
        val rewarded = byName.getValue("default_rewarded_tools") as RewardedVideoCampaign
        assertEquals(listOf("rewarded_tools"), rewarded.products.map { it.productId })
        val buckets = byName.getValue("default_inapp_buckets") as InAppCampaign
        assertTrue(buckets.info.placements.contains("bucket_empty"))
        assertTrue((byName.getValue("default_interstitial") as InterstitialCampaign).splash is LoaderSplash)

        // The interval is a double, compared exactly with no tolerance.
        assertEquals(30.0, context.limits!!.globalInterval!!, 0.0)
        assertEquals(4, context.limits!!.interstitialsPerSession)
        assertTrue(context.nativeElements.containsKey("artwork_closed"))
    }

    @Test
    fun campaignsMissingWhatTheirTypeNeedsBecomeUnsupported() {
        // None of the four entries has an info block, whatever its type.
        val context = load(
            """{"campaigns": [
                {"name": "a", "type": "interstitial"},
                {"name": "b", "type": "banner"},
                {"name": "c", "type": "something_new"},
                {"name": "d", "type": "rate_review"}]}"""
        )
        assertTrue(context.campaigns.all { it is UnsupportedCampaign })
        // Unsupported entries keep their names and their order.
        assertEquals(listOf("a", "b", "c", "d"), context.campaigns.map { it.name })
    }
}
