/*
 * Checks the rules that decide whether a campaign may run, each parsed from JSON with Gson:
 * positioning, event counters and params, the audience limits in a campaign's info, and impression
 * limits. All counters sit on one CounterStorage, and each test builds its own EventCounter or
 * ImpressionCounter over it.
 */
package app.gandalf.rules

import com.google.gson.Gson
import com.obnenor.gandalf.counter.CounterStorage
import com.obnenor.gandalf.counter.EventCounter
import com.obnenor.gandalf.counter.EventScope
import com.obnenor.gandalf.counter.ImpressionCounter
import com.obnenor.gandalf.counter.ImpressionScope
import com.obnenor.gandalf.model.CampaignModel
import com.obnenor.gandalf.model.Event
import com.obnenor.gandalf.model.ImpressionSource
import com.obnenor.gandalf.model.Positioning
import com.obnenor.gandalf.model.campaignBySourceKey
import com.obnenor.gandalf.model.config.InAppStatus
import com.obnenor.gandalf.model.config.SubscriptionState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CampaignRulesTest {
    private val storage = CounterStorage(RuntimeEnvironment.getApplication())

    /**
     * Generic, so a single helper parses the Positioning, Event and CampaignModel fixtures.
     */
    private fun <T> parse(json: String, type: Class<T>): T = Gson().fromJson(json, type)

    @Test
    fun positionsMatchFixedListOrPeriodFromStartUpToEnd() {
        val periodic = parse("""{"period": 3, "from_value": 2, "to_value": 8, "in_list": [10]}""", Positioning::class.java)
        // Period 3 from 2 to 8 gives 2, 5 and 8; the next step, 11, lies past to_value; 10 comes
        // only from in_list.
        assertEquals(listOf(2, 5, 8, 10), (1..12).filter { periodic.matchesPosition(it) })
        val fixedOnly = parse("""{"in_list": [1, 4]}""", Positioning::class.java)
        // Without period fields, only the listed positions match.
        assertEquals(listOf(1, 4), (1..6).filter { fixedOnly.matchesPosition(it) })
    }

    @Test
    fun eventTriggersOnItsCountedPositionsAndParams() {
        val event = parse(
            """{"id": "artwork_closed", "global": {"period": 2},
                "params": [{"name": "level", "operation": "gte", "value": 3, "type": "int"}]}""",
            Event::class.java
        )
        val counter = EventCounter(storage)
        // The counter is raised before each check, so the checks see counts 1 to 4, and period 2
        // matches on 2 and 4.
        val matches = (1..4).map {
            counter.incrementAll("artwork_closed")
            counter.isEventCounterMatched(event, EventScope.GLOBAL)
        }
        assertEquals(listOf(false, true, false, true), matches)
        // The level param must be gte 3, so 5 passes and 2 fails; with no params at all the event
        // does not match.
        assertTrue(event.matchesEventParams(mapOf("level" to 5)))
        assertFalse(event.matchesEventParams(mapOf("level" to 2)))
        assertFalse(event.matchesEventParams(null))
    }

    @Test
    fun inParamMatchesOnlyListedWords() {
        val event = parse(
            """{"id": "shop_opened", "params": [{"name": "from", "operation": "in", "value": ["menu", "banner"], "type": "string"}]}""",
            Event::class.java
        )
        // With the "in" operation, the value must be one of the listed words.
        assertTrue(event.matchesEventParams(mapOf("from" to "banner")))
        assertFalse(event.matchesEventParams(mapOf("from" to "push")))
    }

    @Test
    fun audienceLimitsFollowPurchasesReferrerAndStatus() {
        val info = parse(
            """{"name": "offer", "type": "rate_review", "subscription_status": "non_subscribers",
                "exclude_if_any_purchased": [{"key": "no_ads"}], "include_if_all_purchased": [{"key": "a"}, {"key": "b"}],
                "exclude_referrer_ids": [{"key": "partner"}], "info": {"creative": {"type": "no_ui", "info": {}}}}""",
            CampaignModel::class.java
        ).toCampaign().info
        // The user must own both a and b, and owning no_ads excludes them even then.
        assertTrue(info.purchaseLimits.isCorresponds(setOf("a", "b")))
        assertFalse(info.purchaseLimits.isCorresponds(setOf("a")))
        assertFalse(info.purchaseLimits.isCorresponds(setOf("a", "b", "no_ads")))
        // An empty referrer passes; only the listed partner id is excluded.
        assertTrue(info.referrerLimits.isCorresponds(""))
        assertFalse(info.referrerLimits.isCorresponds("partner"))
        // non_subscribers accepts a lapsed paid subscription but not an active trial.
        assertTrue(info.subscriptionStatus.isCorresponded(SubscriptionState.EXPIRED_PAID))
        assertFalse(info.subscriptionStatus.isCorresponded(SubscriptionState.ACTIVE_TRIAL))
        // The JSON sets no in-app status, and PURCHASED still corresponds.
        assertTrue(info.inAppStatus.isCorresponded(InAppStatus.PURCHASED))
    }

    @Test
    fun impressionLimitsCountPerSourceAndScope() {
        val campaign = parse(
            """{"name": "promo", "type": "rate_review", "impression_limit": {"global": 3, "session": 1},
                "info": {"creative": {"type": "no_ui", "info": {}}}}""",
            CampaignModel::class.java
        ).toCampaign()
        val counter = ImpressionCounter(storage)
        val event = ImpressionSource.SourceType.EVENT
        // The limits are global 3 and session 1, counted separately for each source type.
        assertFalse(campaign.isImpressionLimitReached(counter, event))

        counter.incrementAll(campaign.campaignBySourceKey(event))
        // One event impression reaches the session limit of 1.
        assertTrue(campaign.isImpressionLimitReached(counter, event))
        // A placement impression is counted apart from the event ones.
        assertFalse(campaign.isImpressionLimitReached(counter, ImpressionSource.SourceType.PLACEMENT))

        // A new session clears the session count; the global one still allows two more.
        counter.clearCounter(ImpressionScope.SESSION)
        assertFalse(campaign.isImpressionLimitReached(counter, event))
        counter.incrementAll(campaign.campaignBySourceKey(event))
        counter.clearCounter(ImpressionScope.SESSION)
        counter.incrementAll(campaign.campaignBySourceKey(event))
        counter.clearCounter(ImpressionScope.SESSION)
        // The global event count went 1, 2, 3 with session clears in between, so the global limit
        // of 3 is reached while the session count is 0.
        assertTrue(campaign.isImpressionLimitReached(counter, event))
    }
}
