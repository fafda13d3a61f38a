/*
 * Tracks impressions in two steps: recordImpression remembers which campaign an event selected,
 * and recordShown then counts a show for that type, both by campaign type and by source type, in
 * session and global scopes. A new session clears the session counts and the time since the last
 * impression but keeps the global counts.
 */
package app.gandalf.rules

import com.google.gson.Gson
import com.obnenor.gandalf.counter.CounterStorage
import com.obnenor.gandalf.counter.ImpressionScope
import com.obnenor.gandalf.model.CampaignImpression
import com.obnenor.gandalf.model.CampaignModel
import com.obnenor.gandalf.model.CampaignType
import com.obnenor.gandalf.model.ImpressionSource
import com.obnenor.gandalf.storage.GeneralPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import session.SessionCounter
import session.SessionManager

@RunWith(RobolectricTestRunner::class)
class CampaignImpressionTrackerTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The tracker and the SessionCounter it receives share these preferences and this
     * SessionManager.
     */
    private val prefs = GeneralPrefs(app, "1.0")
    private val sessions = SessionManager(app)
    private val tracker = CampaignImpressionTracker(SessionCounter(prefs, sessions), sessions, prefs, CounterStorage(app))

    /**
     * A minimal interstitial whose only info is a loader splash, parsed with Gson and mapped by
     * toCampaign.
     */
    private val interstitial = Gson().fromJson(
        """{"name": "inter", "type": "interstitial", "info": {"splashscreen": {"type": "loader"}}}""",
        CampaignModel::class.java
    ).toCampaign()

    @Test
    fun shownCampaignsAreCountedPerSessionAndANewSessionStartsFromZero() {
        // Nothing is counted for a type that no event selected.
        tracker.recordShown(CampaignType.INTERSTITIAL)
        // A show with no recorded impression is dropped, so even the global count stays 0.
        assertEquals(0, tracker.getCampaignTypeCount("interstitial", ImpressionScope.GLOBAL))
        assertNull(tracker.getImpression(CampaignType.INTERSTITIAL))

        tracker.recordImpression(
            CampaignImpression(interstitial, null, ImpressionSource("artwork_closed", ImpressionSource.SourceType.EVENT), true, null)
        )
        tracker.recordShown(CampaignType.INTERSTITIAL)
        tracker.recordShown(CampaignType.INTERSTITIAL)
        assertEquals(2, tracker.getCampaignTypeCount("interstitial", ImpressionScope.SESSION))
        // Both shows came from the artwork_closed event, so the EVENT source count also reaches 2.
        assertEquals(2, tracker.getSourceTypeCount(ImpressionSource.SourceType.EVENT, ImpressionScope.SESSION))
        assertTrue(tracker.getTimeSinceLastImpression(CampaignType.INTERSTITIAL) > 0)
        val impression = tracker.createImpression(interstitial, true, "artwork_closed")
        // The number matches the two shows already counted for the type.
        assertEquals(2, impression.impressionNumber)
        assertTrue(impression.isDefaultConfig)

        // A first launch starts a new session: session counts fall to 0, while the global count
        // keeps its 2.
        sessions.emitFirstLaunch()
        assertEquals(0, tracker.getCampaignTypeCount("interstitial", ImpressionScope.SESSION))
        assertEquals(2, tracker.getCampaignTypeCount("interstitial", ImpressionScope.GLOBAL))
        assertEquals(0L, tracker.getTimeSinceLastImpression(CampaignType.INTERSTITIAL))
    }
}
