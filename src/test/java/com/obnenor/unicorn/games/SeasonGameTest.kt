package com.obnenor.unicorn.games

import android.os.SystemClock
import android.view.MotionEvent
import android.widget.ViewSwitcher
import androidx.recyclerview.widget.RecyclerView
import app.model.DrawingState
import app.model.RealmConfig
import app.model.RealmManager
import app.picture.PictureRepository
import com.obnenor.unicorn.AppDriver.at
import com.obnenor.unicorn.AppDriver.home
import com.obnenor.unicorn.AppDriver.idle
import com.obnenor.unicorn.AppDriver.waitUntil
import com.obnenor.unicorn.R
import com.obnenor.unicorn.activity.fragment.SeasonGameFragmentArgs
import com.obnenor.unicorn.activity.MainActivity
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode

/**
 * Season games: the loaders fill Realm from assets/games at the app's start, the game's screen
 * lists its pictures (a shut one as its tile), and a tap on a picture opens it: behind a rewarded video while it is new,
 * not at all while it is not reached yet, on its sharing screen once finished.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SeasonGameTest {

    @After
    fun tearDown() {
        Realm.deleteRealm(RealmConfig.buildConfiguration())
    }

    /** A tap as the finger gives it; the season screen reacts once the double-tap time is over. */
    private fun tap(list: RecyclerView, position: Int) {
        val item = list.findViewHolderForAdapterPosition(position)!!.itemView
        val x = item.left + item.width / 2f
        val y = item.top + item.height / 2f
        val time = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, x, y, 0))
        idle(400)
    }

    /**
     * Home, then the Christmas screen the way the banner flow and deep links open it (the Games tab
     * needs the catalogue sync, which the process-wide session tracker starts for the first App of
     * a test run only); returns the screen's picture list.
     */
    private fun MainActivity.openChristmas(): RecyclerView {
        navigateTo(R.id.seasonGameFragment, SeasonGameFragmentArgs("christmas", "category").toBundle())
        assertTrue(waitUntil { findViewById<RecyclerView?>(R.id.rvGames)?.childCount == 3 })
        return findViewById(R.id.rvGames)
    }

    private fun pictures() = RealmManager.realm.use { realm ->
        realm.copyFromRealm(PictureRepository.getGamePictures(realm, "christmas"))
    }

    private fun MainActivity.args() = getNav().currentBackStackEntry!!.arguments!!

    @Test
    fun firstPictureOpensForColouringAfterTheRewardedVideo() {
        val activity = home()
        tap(activity.openChristmas(), 0)

        assertTrue(waitUntil { activity.at() == R.id.lineFragment })
        val first = pictures().first()
        assertEquals(first.readPixelId(), activity.args().getLong("pictureId"))
        assertEquals("Season", activity.args().getString("source"))
        assertEquals("christmas", activity.args().getString("seasonGameCode"))
        assertFalse(first.fetchSession()!!.checkLocked())
    }

    @Test
    fun aPictureNotYetReachedStaysShut() {
        val activity = home()
        val list = activity.openChristmas()
        tap(list, 1)
        idle(1000)

        assertEquals(R.id.seasonHostFragment, activity.at())
        assertTrue(pictures()[1].fetchSession()!!.checkLocked())
        val switcher = list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<ViewSwitcher>(R.id.view_switcher)
        assertEquals(R.id.back_tile, switcher.currentView.id)
    }

    @Test
    fun aFinishedPictureOpensItsSharingScreenWithTheGame() {
        val activity = home()
        val list = activity.openChristmas()
        val first = pictures().first().readPixelId()
        PictureRepository.unlockPicture(first, false)
        RealmManager.realm.use { realm ->
            realm.executeTransaction { it.where(DrawingState::class.java).equalTo("id", first).findFirst()!!.updateComplete(true) }
        }
        idle()
        tap(list, 0)

        assertEquals(R.id.sharingFragment, activity.at())
        assertEquals(first, activity.args().getLong("pictureId"))
        assertEquals("christmas", activity.args().getString("gameCode"))
    }
}
