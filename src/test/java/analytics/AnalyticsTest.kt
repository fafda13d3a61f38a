package analytics

import com.obnenor.unicorn.App
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowLog

/** The app's tracker sends its events to the SDKs; counted checkpoints add their own events, whose Adjust tokens go to Adjust alone. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class AnalyticsTest {

    private fun logged(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    @Test
    fun theFifthInterstitialReachesItsCheckpoint() {
        val tracker = (RuntimeEnvironment.getApplication() as App).analyticsCombiner
        repeat(4) { tracker.trackInterstitialShowed("splash") }
        assertTrue(logged("AppMetrica").count { it.startsWith("reportEvent Interstitial Showed") } == 4)
        assertTrue(logged("AppMetrica").none { "interstitial_view_" in it })

        tracker.trackInterstitialShowed("splash")
        assertTrue("reportEvent interstitial_view_5" in logged("AppMetrica"))
        assertTrue(logged("FirebaseAnalytics").any { it.startsWith("logEvent interstitial_view_5") })
        assertTrue(logged("Adjust").any { "b9zy0j" in it })
        assertTrue(logged("AppMetrica").none { "b9zy0j" in it })
    }
}
