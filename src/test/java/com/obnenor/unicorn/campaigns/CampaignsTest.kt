/*
 * Sends campaign events straight to the activity's campaigns presenter, as the art screen would,
 * and checks what the shipped default config does with them. Each test writes the consent and
 * onboarding flags into shared preferences before launching home, so the first-session offer stays
 * off. Interstitials are counted from the ad SDK's log lines; the rate request is checked through
 * the latest dialog and the activity it starts.
 */
package com.obnenor.unicorn.campaigns

import android.content.Context
import android.content.DialogInterface
import android.widget.ViewSwitcher
import androidx.appcompat.app.AlertDialog
import com.obnenor.unicorn.AppDriver
import com.obnenor.unicorn.R
import com.obnenor.unicorn.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/**
 * The campaigns the shipped default config (assets/default-config.json) runs for a returning user,
 * whose session opens with no offer: an interstitial on every second artwork closed, behind the
 * loader splash; the rate request on the third artwork finished.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class CampaignsTest {

    /** Consent and onboarding were done in an earlier run, so no first-session offer shows. */
    private fun returningUserHome(): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        // commit() writes synchronously, so both flags are stored before home reads them.
        app.getSharedPreferences("gdpr", Context.MODE_PRIVATE).edit().putBoolean("granted", true).commit()
        app.getSharedPreferences("uc_app", Context.MODE_PRIVATE).edit().putBoolean("on_boarding_complete", true).commit()
        return AppDriver.home()
    }

    /**
     * Counts every matching log line since the test began, so the count is cumulative: 0 after the
     * first close, 1 after the second.
     */
    private fun interstitialsShown() =
        ShadowLog.getLogsForTag("AppLovinSdk").count { it.msg.startsWith("showAd INTER") }

    @Test
    fun everySecondArtworkClosedShowsAnInterstitialBehindTheLoader() {
        val activity = returningUserHome()
        val loader = activity.findViewById<ViewSwitcher>(R.id.viewSwitcher)

        // As the art screen reports each close.
        activity.campaignsPresenter.presentCampaign(CampaignEvent.ARTWORK_CLOSED)
        AppDriver.idle()
        assertEquals(0, interstitialsShown())

        activity.campaignsPresenter.presentCampaign(CampaignEvent.ARTWORK_CLOSED)
        // Checked before idling: the loader splash is already switched on when presentCampaign
        // returns, before the ad shows.
        assertEquals(1, loader.displayedChild)
        AppDriver.idle()
        assertEquals(1, interstitialsShown())
        // The loader returns to child 0 once the ad flow ends.
        assertTrue(AppDriver.waitUntil { loader.displayedChild == 0 })
    }

    @Test
    fun aSubscriberSeesNoInterstitial() {
        val activity = returningUserHome()
        // The idle lets the purchased flag take effect before the two closes that would otherwise
        // show an interstitial.
        activity.rxPreferences.isPurchased().set(true)
        AppDriver.idle()

        repeat(2) { activity.campaignsPresenter.presentCampaign(CampaignEvent.ARTWORK_CLOSED) }
        AppDriver.idle()
        assertEquals(0, interstitialsShown())
    }

    @Test
    fun thirdFinishedArtworkAsksForARating() {
        val activity = returningUserHome()
        repeat(2) {
            activity.campaignsPresenter.presentCampaign(CampaignEvent.ARTWORK_FINISHED)
            AppDriver.idle()
        }
        // Two finished artworks leave no dialog at all; only the third asks.
        assertNull(ShadowDialog.getLatestDialog())

        activity.campaignsPresenter.presentCampaign(CampaignEvent.ARTWORK_FINISHED)
        AppDriver.idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppDriver.idle()

        assertFalse(dialog.isShowing)
        // The positive button opens the store page for the app's package and stores a nonzero time
        // of the press.
        assertEquals("market://details?id=com.obnenor.unicorn", shadowOf(activity).nextStartedActivity.dataString)
        assertTrue(activity.rxPreferences.rrOkClickedTime.get() > 0)
    }
}
