/*
 * Checks the home screen's banner carousel while the device reports being online. One test follows
 * the daily-pic banner from its premium picture through a click to the art screen and the spent
 * offer. The other pages through all nine cards and taps a promo card. Pictures are read as
 * detached Realm copies, so each check sees the stored state at that moment. The shipped catalogue
 * is cleared after each test.
 */
package com.obnenor.unicorn.activity.fragment

import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import app.model.DrawingState
import app.model.RealmManager
import app.model.ShippedCatalogue
import com.obnenor.unicorn.AppDriver
import com.obnenor.unicorn.AppDriver.at
import com.obnenor.unicorn.AppDriver.fragments
import com.obnenor.unicorn.R
import com.obnenor.unicorn.adapter.BannerFlowAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

/**
 * The banner carousel over the library, online: the cards the shipped config turns on, a promo card
 * opening its store link; the daily free picture, one premium picture whose rewarded video makes it
 * free and opens it, and the offer is spent for the day.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class DailyPicTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * The first test turns a premium picture free and spends the day's offer; clearing keeps that
     * from reaching later tests.
     */
    @After
    fun tearDown() = ShippedCatalogue.clear()

    /**
     * copyFromRealm detaches the object so it can still be read after use closes the realm. Each
     * call reads afresh, so the checkPremium calls before and after the click see the change.
     */
    private fun picture(id: Long) = RealmManager.realm.use { realm ->
        realm.copyFromRealm(realm.where(DrawingState::class.java).equalTo("id", id).findFirst()!!)
    }

    @Test
    fun theBannerOffersAPremiumPictureThatAVideoMakesFree() {
        // The connectivity broadcast is sticky: the app hears at once that the device is online.
        app.sendStickyBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // Home opens only after the broadcast, so the app is online from its start.
        val activity = AppDriver.home()
        // The wait's result is not asserted; single() on the next line fails if the banner never
        // appeared or appeared twice.
        AppDriver.waitUntil { activity.fragments().any { it is BannerDailyPicFragment } }
        val banner = activity.fragments().filterIsInstance<BannerDailyPicFragment>().single()
        val id = banner.requireArguments().getLong("EXTRA_PICTURE_ID")
        assertTrue(picture(id).checkPremium())
        // The preview must be loaded before the click.
        assertTrue(AppDriver.waitUntil { banner.requireView().findViewById<ImageView>(R.id.image_preview).drawable != null })

        // The click on layout_root starts the unlock. The lines below check its three outcomes:
        // the art screen opens with this id, the picture is no longer premium, and the day's offer
        // is spent.
        banner.requireView().findViewById<View>(R.id.layout_root).performClick()
        AppDriver.waitUntil { activity.at() == R.id.lineFragment }

        assertEquals(id, activity.getNav().currentBackStackEntry!!.arguments!!.getLong("pictureId"))
        assertFalse(picture(id).checkPremium())
        val prefs = ShippedCatalogue.prefs(app)
        // The picture for the next offer is reset to 0 and the unlock time is set.
        assertEquals(0L, prefs.nextRandomPremiumPicture.get())
        assertTrue(prefs.lastDailyPicUnlockTime.get() > 0)
    }

    @Test
    fun theCarouselPagesThroughTheShippedCardsAndAPromoCardOpensItsStoreLink() {
        app.sendStickyBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        val activity = AppDriver.home()
        (activity.supportFragmentManager.findFragmentByTag("PremiumFragment") as PremiumFragment).dismiss()
        val pager = activity.findViewById<ViewPager>(R.id.vpBanners)
        val adapter = pager.adapter as BannerFlowAdapter
        // getRealSize counts the cards themselves; the nine class names below must match it.
        AppDriver.waitUntil { adapter.getRealSize() == 9 }
        // Each page is made current and the looper run before instantiateItem, so each call
        // returns the fragment already made for that page.
        val cards = (0 until adapter.getRealSize()).map {
            pager.currentItem = it
            AppDriver.idle()
            adapter.instantiateItem(pager, it)
        }
        assertEquals(listOf("BannerSelfieFragment", "BannerDailyPicFragment", "XMassGameBannerFragment",
                "BannerBatiqFragment", "BannerNumbersFragment", "BannerCatrisFragment", "BannerUnicornFragment",
                "SquidBannerFragment", "BannerPremiumFragment"), cards.map { it.javaClass.simpleName })

        // Index 3 is BannerBatiqFragment in the list above.
        pager.currentItem = 3
        AppDriver.idle()
        // Clears earlier starts, so nextStartedActivity is the one the tap caused.
        shadowOf(app).clearNextStartedActivities()
        AppDriver.tap((adapter.instantiateItem(pager, 3) as BannerBatiqFragment).requireView())
        AppDriver.idle()
        val link = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals("app.adjust.com", link.data!!.host)
    }
}
