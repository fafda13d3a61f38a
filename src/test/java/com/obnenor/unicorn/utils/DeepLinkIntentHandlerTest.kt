/*
 * Wires a DeepLinkIntentHandler to a DeepLinkEventsTransmitter gated by a SplashStateStore and
 * records every action the transmitter emits. handleIntent's result says whether an intent was
 * recognised, and the recorded actions show what is opened. The two are checked apart because an
 * intent can be handled with no action. Field order matters: Firebase is initialised before
 * anything is built from the app, and the actions are subscribed before any test intent.
 */
package com.obnenor.unicorn.utils

import analytics.AnalyticsTracker
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.gandalf.core.GandalfManager
import com.google.firebase.FirebaseApp
import com.obnenor.unicorn.splash.SplashStateStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Deep links and notification extras become the actions the main screen opens, once the splash is gone. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkIntentHandlerTest {
    /**
     * FirebaseApp is initialised on the application before the other fields are built from it.
     */
    private val app = RuntimeEnvironment.getApplication().also { FirebaseApp.initializeApp(it) }
    private val gandalf = GandalfManager(app, "unicorn", "default-config.json", "user-1")
    /**
     * Starts not ready: actions emitted before markReady are held back.
     */
    private val splash = SplashStateStore()
    private val transmitter = DeepLinkEventsTransmitter(splash)
    private val handler = DeepLinkIntentHandler(
        AnalyticsTracker(app, gandalf, AdCounters(app.getSharedPreferences("ads", Context.MODE_PRIVATE)), ConfigHolder(gandalf)),
        transmitter
    )
    /**
     * Subscribed at construction, so it sees the actions markReady releases as well as those
     * emitted later.
     */
    private val actions = transmitter.events.test()

    private fun link(url: String) = Intent(Intent.ACTION_VIEW, Uri.parse(url))

    @Test
    fun linksAndExtrasRouteToTheirActionsAfterTheSplash() {
        // Handled, and true is returned, while the splash is still up; the action waits.
        assertTrue(handler.handleIntent(link("unicorn://open-category?name=Animals")))
        actions.assertNoValues()
        // markReady releases the held OpenCategory ahead of the later actions, as the order of the
        // expected list shows.
        splash.markReady()
        // ids=7,9 is split on commas into server ids kept as strings.
        assertTrue(handler.handleIntent(link("unicorn://open-arts?ids=7,9")))
        // pic_id wins over the game code; the game code alone opens the game.
        assertTrue(handler.handleIntent(Intent().putExtra("pic_id", 42L).putExtra("EXTRAS_GAME_CODE", "dino")))
        assertTrue(handler.handleIntent(Intent().putExtra("EXTRAS_GAME_CODE", "dino")))
        assertEquals(
            listOf(
                DeepLinkAction.OpenCategory("Animals"),
                DeepLinkAction.MakeVisiblePicByServerId(listOf("7", "9")),
                DeepLinkAction.OpenPicById(42L),
                DeepLinkAction.OpenGameByCode("dino")
            ),
            actions.values()
        )
    }

    @Test
    fun historyLaunchesAndUnknownIntentsAreNotHandled() {
        // A launch from the recent-apps list carries FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY and is
        // refused even for a valid link.
        val fromHistory = link("unicorn://open-category?name=Animals").addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY)
        assertFalse(handler.handleIntent(fromHistory))
        // An unknown host under the scheme is not handled.
        assertFalse(handler.handleIntent(link("unicorn://somewhere-else")))
        // A known notification name counts as handled even with nothing to open.
        assertTrue(handler.handleIntent(Intent().putExtra("notif_extra_value", " Daily_Art_Local ")))
        // The notification name is matched after trimming and ignoring case: " Daily_Art_Local "
        // passes and "unknown" fails.
        assertFalse(handler.handleIntent(Intent().putExtra("notif_extra_value", "unknown")))
    }
}
