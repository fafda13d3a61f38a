/*
 * Exercises GandalfManager's campaign selection through getCampaignForEvent, on the bundled
 * default config. Placement events return their campaign on every call, counted events return one
 * only on matching positions, and a recorded impression start or a paid subscription holds
 * interstitials back.
 */
package app.gandalf.core

import com.obnenor.gandalf.model.CampaignType
import com.obnenor.gandalf.model.InterstitialCampaign
import com.obnenor.gandalf.model.RateReviewCampaign
import com.obnenor.gandalf.model.RewardedVideoCampaign
import com.obnenor.gandalf.model.SubscriptionCampaign
import com.obnenor.gandalf.model.config.SubscriptionState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Campaign selection from the shipped default config, with no server answering. */
@RunWith(RobolectricTestRunner::class)
class GandalfManagerTest {
    /**
     * JUnit creates this manager anew for each test method.
     */
    private val gandalf = GandalfManager(RuntimeEnvironment.getApplication(), "unicorn", "default-config.json", "user-1")

    @Test
    fun placementsSelectTheirDefaultCampaignEveryTime() {
        // Two rounds show that selecting a placement campaign does not use it up.
        repeat(2) {
            assertTrue(gandalf.getCampaignForEvent("sb_unlock_all_gallery") is SubscriptionCampaign)
            assertTrue(gandalf.getCampaignForEvent("bucket_popup_closed") is RewardedVideoCampaign)
        }
        // An event for which the config has no campaign returns null.
        assertNull(gandalf.getCampaignForEvent("artwork_opened"))
    }

    @Test
    fun eventCampaignsFollowTheirPositionsAndTheIntervalBetweenShows() {
        // Four consecutive closes, so positions 1 to 4; the first and third select nothing.
        val shown = (1..4).map { gandalf.getCampaignForEvent("artwork_closed") }
        // Every second close selects the interstitial while none has been shown yet.
        assertNull(shown[0])
        assertTrue(shown[1] is InterstitialCampaign)
        assertTrue(shown[3] is InterstitialCampaign)

        // Marks an interstitial as shown, which starts the interval counted from the last
        // impression.
        gandalf.trackImpressionStart(CampaignType.INTERSTITIAL)
        (5..6).map { gandalf.getCampaignForEvent("artwork_closed") }.forEach { assertNull(it) }

        // The global interval holds back the campaigns of other events too.
        assertNull((1..3).map { gandalf.getCampaignForEvent("artwork_finished") }.last())
    }

    @Test
    fun rateReviewComesOnTheThirdFinishedArtwork() {
        val finished = (1..4).map { gandalf.getCampaignForEvent("artwork_finished") }
        // Only the third of four finishes selects the rate review.
        assertEquals(listOf(false, false, true, false), finished.map { it is RateReviewCampaign })
    }

    @Test
    fun subscribersGetNoInterstitialsButStillReachPlacements() {
        // With an active paid subscription, the second close, which otherwise selects the
        // interstitial, gives null.
        gandalf.setSubscriptionState(SubscriptionState.ACTIVE_PAID)
        assertNull((1..2).map { gandalf.getCampaignForEvent("artwork_closed") }.last())
        assertTrue(gandalf.getCampaignForEvent("sb_unlock_all_carousel") is SubscriptionCampaign)
    }
}
