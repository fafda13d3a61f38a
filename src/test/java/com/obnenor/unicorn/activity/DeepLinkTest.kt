package com.obnenor.unicorn.activity

import android.content.Intent
import android.net.Uri
import app.model.DrawingState
import app.model.RealmManager
import com.google.android.material.tabs.TabLayout
import com.obnenor.unicorn.AppDriver
import com.obnenor.unicorn.AppDriver.at
import com.obnenor.unicorn.AppDriver.idle
import com.obnenor.unicorn.R
import com.obnenor.unicorn.activity.fragment.ArtFragmentArgs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

/**
 * "unicorn://" links delivered to the running app: open-arts opens the first picture the library
 * holds among the ids, open-category turns the library to that category's tab.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class DeepLinkTest {

    @Before
    fun setUp() = AppDriver.library()

    private fun link(url: String) = Intent(Intent.ACTION_VIEW, Uri.parse(url))

    @Test
    fun artLinkOpensTheFirstPictureTheLibraryHolds() {
        val activity = AppDriver.home()
        val circle = RealmManager.realm.use {
            // remoteId "102" is the second id in the link; readPixelId gives the id the art screen
            // receives as pictureId.
            it.where(DrawingState::class.java).equalTo("remoteId", "102").findFirst()!!.readPixelId()
        }
        AppDriver.controller.newIntent(link("unicorn://open-arts?ids=999,102,101"))
        assertTrue(AppDriver.stepUntil { activity.at() == R.id.lineFragment })
        // 999 comes first in the link, so this passes only if it was passed over for 102.
        assertEquals(circle, ArtFragmentArgs.fromBundle(activity.getNav().currentBackStackEntry!!.arguments!!).pictureId)
    }

    @Test
    fun categoryLinkTurnsTheLibraryToItsTab() {
        val activity = AppDriver.home()
        AppDriver.controller.newIntent(link("unicorn://open-category?name=places"))
        // Looper time is run for a fixed 500 ms rather than until a condition, so the later check
        // that the screen is still home is meaningful.
        idle(500)
        val tabs = activity.findViewById<TabLayout>(R.id.category_tl)
        assertEquals(activity.getString(R.string.category_places_unicorn), tabs.getTabAt(tabs.selectedTabPosition)!!.text.toString())
        assertEquals(R.id.homeFragment, activity.at())
    }
}
