/*
 * Drives Rewarded from requestShow to its outcome. The callback logs each step as a string, so the
 * tests compare the full order of events. An ImpressionListener collects impressions, each
 * Rewarded gets a fresh Robolectric activity, and each test ends with release.
 */
package com.obnenor.advertizer.ads

import android.app.Activity
import android.os.Looper
import com.obnenor.advertizer.common.AdsCancel
import com.obnenor.advertizer.common.AppAdFormat
import com.obnenor.advertizer.common.AppAdInfo
import com.obnenor.advertizer.common.Configurator
import com.obnenor.advertizer.debug.LoadingEventTracker
import io.reactivex.subjects.BehaviorSubject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A rewarded request as the app makes it: load, show, then the reward or the failure at the callback. */
@RunWith(RobolectricTestRunner::class)
class RewardedFlowTest {
    private val events = mutableListOf<String>()
    private val impressions = mutableListOf<AppAdInfo>()
    /**
     * JUnit builds a new test instance for each test, so disabling isAllow in one test does not
     * reach the other.
     */
    private val config = Configurator.Rewarded("rewarded-unit")
    /**
     * Starts at false, and neither test changes it.
     */
    private val ready = BehaviorSubject.createDefault(false)

    private val callback = object : FullscreenAd.RequestCallback(placement = "unlock_picture") {
        override fun onAddToQueue() { events += "queued" }
        // Only the name is recorded; isPreloaded and showAction go unchecked.
        override fun onReady(isPreloaded: Boolean, showAction: Runnable?) { events += "ready" }
        override fun onStartShow() { events += "shown" }
        override fun onCompleteShown() { events += "rewarded" }
        override fun onClosed(completed: Boolean) { events += "closed:$completed" }
        override fun onCanceled(cause: AdsCancel) { events += "canceled:$cause" }
    }

    private fun rewarded(): Rewarded {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val listener = object : ImpressionListener {
            override fun onImpression(info: AppAdInfo) { impressions += info }
        }
        return Rewarded(activity, config, ready, listener, LoadingEventTracker())
    }

    @Test
    fun loadedAdIsShownAndItsRewardReachesTheCallback() {
        val ad = rewarded()
        ad.requestShow(callback)
        // The flow runs as main-looper tasks, so one idle drives it from queueing through closing.
        shadowOf(Looper.getMainLooper()).idle()

        // A completed show runs queued, ready, shown, rewarded, then closed with true, and reports
        // one impression in the REWARDED format.
        assertEquals(listOf("queued", "ready", "shown", "rewarded", "closed:true"), events)
        assertEquals(AppAdFormat.REWARDED, impressions.single().adFormat)
        ad.release()
    }

    @Test
    fun disabledAdsCancelTheRequestWithoutShowing() {
        config.isAllow.set(false)
        val ad = rewarded()
        ad.requestShow(callback)
        shadowOf(Looper.getMainLooper()).idle()

        // With ads disallowed, the request is cancelled with ADS_DISABLED before any queueing, and
        // no impression is reported.
        assertEquals(listOf("canceled:ADS_DISABLED"), events)
        assertEquals(0, impressions.size)
        ad.release()
    }
}
