/*
 * Exercises rewarded-video unlocks from home. Each test loads the shipped catalogue and dismisses
 * the first-session offer. It then triggers a campaign event, the bucket tool or one of the
 * popups. Picture state is read from Realm as detached copies before and after, so a test can show
 * checkPremium turning from true to false once the reward arrives and the art screen opens. The
 * popup tests keep the animation view before closing to see its drawable released.
 */
package com.obnenor.unicorn.campaigns

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import app.model.DrawingState
import app.model.RealmManager
import app.model.ShippedCatalogue
import com.obnenor.unicorn.AppDriver
import com.obnenor.unicorn.AppDriver.at
import com.obnenor.unicorn.R
import com.obnenor.unicorn.activity.MainActivity
import com.obnenor.unicorn.activity.fragment.UnlockPictureRewardDialog
import com.obnenor.unicorn.activity.fragment.VideoLoadingDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import rewarded.RewardType

/**
 * A premium picture unlocked by a rewarded video (the AppLovin stand-in shows the ad and reports
 * the reward), through the shipped no-UI campaign and through the unlock popup.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class RewardedUnlockTest {

    /**
     * Returns a fresh detached copy on each call, so reading it again after the reward shows the
     * updated record, not the earlier snapshot.
     */
    private fun diamond() = RealmManager.realm.use { realm ->
        realm.copyFromRealm(realm.where(DrawingState::class.java).equalTo("jsonFileName", "arts/diamond.json").findFirst()!!)
    }

    /** Home with the first-session offer closed and the shipped pictures in the library. */
    private fun home(): MainActivity {
        val activity = AppDriver.home()
        // The app syncs them on its first resume; the session tracker outlives the first test's app.
        ShippedCatalogue.load(activity)
        (activity.supportFragmentManager.findFragmentByTag("PremiumFragment") as DialogFragment).dismiss()
        // The idle lets the dismissal finish, so no dialog is left over the screens each test
        // opens next.
        AppDriver.idle()
        return activity
    }

    @Test
    fun nextPictureOfferUnlocksItAfterTheVideo() {
        val activity = home()
        val picture = diamond()
        // Precondition: the shipped diamond starts locked, otherwise the unlock checked below
        // would prove nothing.
        assertTrue(picture.checkPremium())

        // As the completed-art screen asks for the next, locked picture.
        activity.campaignsPresenter.presentCampaign(CampaignEvent.NEXT_PIC, viewParams = mapOf(
            "ARG_REWARD_TYPE" to RewardType.UnlockPictureReward, "ARG_PICTURE_ID" to picture.readPixelId()))

        // The reward both unlocks and opens the picture; waitUntil covers the ad and reward
        // callbacks posted to the looper.
        assertTrue(AppDriver.waitUntil { activity.at() == R.id.lineFragment })
        assertFalse(diamond().checkPremium())
    }

    @Test
    fun emptyBucketRefilledAfterTheVideo() {
        val activity = home()
        val heart = RealmManager.realm.use { realm ->
            realm.where(DrawingState::class.java).equalTo("jsonFileName", "arts/heart.json").findFirst()!!.readPixelId()
        }
        // The picture is opened and given time to build its tools before the bucket is emptied, so
        // the tool press meets a count of 0.
        activity.openArt(heart)
        AppDriver.idle(500)
        activity.rxPreferences.bucketCount.set(0)

        activity.findViewById<View>(R.id.bucketToolButton).performClick()

        // After the video the count is refilled to 3, and the user stays on the art screen.
        assertTrue(AppDriver.waitUntil { activity.rxPreferences.bucketCount.get() == 3 })
        assertEquals(R.id.lineFragment, activity.at())
    }

    @Test
    fun unlockPopupUnlocksThePictureAndCloses() {
        val activity = home()
        val id = diamond().readPixelId()
        UnlockPictureRewardDialog.show(activity.supportFragmentManager, id, "rewarded_unlock", CampaignEvent.NEXT_PIC)
        AppDriver.idle()
        val popup = activity.supportFragmentManager.findFragmentByTag("UnlockPictureRewardDialog")!!
        // The view is kept now, because the popup's view is gone once it closes.
        val animation = popup.requireView().findViewById<ImageView>(R.id.U)

        // The click starts the rewarded video; everything after it waits on that outcome.
        popup.requireView().findViewById<View>(R.id.V).performClick()

        assertTrue(AppDriver.waitUntil { activity.at() == R.id.lineFragment })
        assertFalse(diamond().checkPremium())
        assertNull(activity.supportFragmentManager.findFragmentByTag("UnlockPictureRewardDialog"))
        // isAdded being false shows this popup instance itself is gone, not only its tag lookup.
        assertEquals(false, popup.isAdded)
        // The closed popup's animation stops and lets go of its frames.
        assertNull(animation.drawable)
    }

    @Test
    fun theVideoLoadingPopupsAnimationStopsWhenItCloses() {
        val activity = home()
        VideoLoadingDialog.show(activity.supportFragmentManager)
        // idle(500) gives the dialog time to create its view and set the animation before the
        // drawable is read.
        AppDriver.idle(500)
        val animation = activity.supportFragmentManager.findFragmentByTag("VideoLoadingDialog")!!.requireView().findViewById<ImageView>(R.id.U)
        assertNotNull(animation.drawable)

        // Dismissal goes through the fragment manager, the same way the app closes the popup, and
        // the idle lets the view teardown run.
        VideoLoadingDialog.dismiss(activity.supportFragmentManager)
        AppDriver.idle(500)

        assertNull(animation.drawable)
    }
}
