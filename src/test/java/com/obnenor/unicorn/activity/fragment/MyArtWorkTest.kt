/*
 * Drives the app from home to check the My artworks list. The test marks the shipped heart picture
 * as started directly in Realm, opens the library tab and reads the adapter's data. It then
 * long-presses the row, confirms the dialog, and follows navigation to the art screen and back.
 * Realm is the shared state: writes go through a transaction, and reads come back as detached
 * copies, so each assertion sees what the app committed. The shipped catalogue is cleared after
 * each test.
 */
package com.obnenor.unicorn.activity.fragment

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.model.DrawingState
import app.model.RealmManager
import app.model.ShippedCatalogue
import com.obnenor.unicorn.AppDriver
import com.obnenor.unicorn.AppDriver.at
import com.obnenor.unicorn.R
import com.obnenor.unicorn.adapter.MyArtWorksAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog

/**
 * My artworks: the pictures the user started, and a long press that clears one and starts it over.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class MyArtWorkTest {

    @After
    fun tearDown() = ShippedCatalogue.clear()

    /**
     * Re-queries the heart record and detaches it with copyFromRealm, so the object stays readable
     * after use closes the Realm instance; the !! fails the test at once if the shipped picture is
     * absent.
     */
    private fun heart() = RealmManager.realm.use { realm ->
        realm.copyFromRealm(realm.where(DrawingState::class.java).equalTo("jsonFileName", "arts/heart.json").findFirst()!!)
    }

    @Test
    fun aStartedPictureIsListedAndALongPressStartsItOver() {
        val activity = AppDriver.home()
        // The start time is written before the tab opens, so the list is built with the picture
        // already started; Realm objects can be changed only inside a write transaction.
        RealmManager.realm.use { realm ->
            realm.executeTransaction {
                it.where(DrawingState::class.java).equalTo("jsonFileName", "arts/heart.json").findFirst()!!
                        .updateStartDrawing(System.currentTimeMillis())
            }
        }
        activity.findViewById<View>(R.id.navigation_library).performClick()
        AppDriver.idle()
        val list = activity.findViewById<RecyclerView>(R.id.rvMyArts)
        // The list must hold the heart alone; ids are compared rather than objects, since managed
        // and detached Realm objects are different instances.
        assertEquals(listOf(heart().readPixelId()), (list.adapter as MyArtWorksAdapter).getData().map { it.readPixelId() })
        assertEquals(View.GONE, activity.findViewById<View>(R.id.emptyStub).visibility)

        // A long press raises a confirmation dialog; its positive button clears the drawing and
        // opens the art screen, which happens after posted work, hence the wait.
        AppDriver.tapItem(list, 0, long = true)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppDriver.waitUntil { activity.at() == R.id.lineFragment }

        assertEquals(R.id.lineFragment, activity.at())
        assertEquals(heart().readPixelId(), activity.getNav().currentBackStackEntry!!.arguments!!.getLong("pictureId"))
        // A start time back at 0 shows that the reset reached Realm, not only the screen.
        assertEquals(0L, heart().readStartDrawing())
        // Back goes through the dispatcher, as the system back button would, and idle lets the
        // home screen rebuild its list before it is read.
        activity.onBackPressedDispatcher.onBackPressed()
        AppDriver.idle()
        // Cleared, the picture has left the list: the empty state shows.
        assertEquals(R.id.homeFragment, activity.at())
        assertEquals(0, activity.findViewById<RecyclerView>(R.id.rvMyArts).adapter!!.itemCount)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.emptyStub).visibility)
    }
}
