package com.obnenor.unicorn.activity.fragment

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.FirebaseApp
import com.obnenor.unicorn.R
import com.obnenor.unicorn.activity.MainActivity
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class SeasonGameFragmentTest {

    // The game's pictures load on background threads, so real time passes between looper turns.
    private fun settle(ms: Long) = repeat((ms / 100).toInt()) {
        Thread.sleep(20)
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
    }

    @Test
    fun christmasScreenShowsItsTitleAndItsThreePictures() {
        val app = RuntimeEnvironment.getApplication()
        FirebaseApp.initializeApp(app) // as the manifest's provider does at start-up
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle(1000)

        activity.navigateTo(R.id.seasonGameFragment, SeasonGameFragmentArgs("christmas").toBundle())
        settle(2000)

        assertEquals(app.getString(R.string.xmas_calendar_title), activity.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals(3, activity.findViewById<RecyclerView>(R.id.rvGames).adapter!!.itemCount)
    }
}
