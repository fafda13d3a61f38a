package com.obnenor.unicorn.activity.fragment

import android.Manifest
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.recyclerview.widget.RecyclerView
import app.model.DrawingState
import app.model.RealmConfig
import app.model.RealmManager
import com.google.firebase.FirebaseApp
import com.obnenor.unicorn.R
import com.obnenor.unicorn.activity.MainActivity
import com.obnenor.unicorn.utils.AppFileStore
import io.realm.Realm
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the preview frames go through a real JPEG round trip
@LooperMode(LooperMode.Mode.PAUSED)
class SeasonAndCameraScreensTest {

    @After
    fun tearDown() {
        Realm.deleteRealm(RealmConfig.buildConfiguration())
    }

    // Pictures load and frames are scaled and saved on background threads, so real time passes
    // between looper turns.
    private fun settle(ms: Long) = repeat((ms / 100).toInt()) {
        Thread.sleep(20)
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
    }

    private fun imports() = RealmManager.realm.use { realm ->
        realm.where(DrawingState::class.java).equalTo("isBuiltIn", false).findAll().map { realm.copyFromRealm(it) }
    }

    @Test
    fun aPhotoIsFrozenOnScreenAndUsingItStoresAnImportedPicture() {
        val app = RuntimeEnvironment.getApplication()
        FirebaseApp.initializeApp(app) // as the manifest's provider does at start-up
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle(1000)
        activity.openSelfie()
        settle(1000)

        activity.findViewById<ImageView>(R.id.o1).performClick()
        settle(1500)
        assertEquals(1, activity.findViewById<ViewSwitcher>(R.id.O).displayedChild)
        assertNotNull(activity.findViewById<ImageView>(R.id.x0).drawable)

        val camera = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<CameraFragment>().single()
        camera.useFrame()
        // The picture is stored off the main thread; the main looper is left alone, so the
        // coloring screen it then opens is not started here.
        var stored = imports()
        for (i in 0 until 50) { if (stored.isNotEmpty()) break; Thread.sleep(50); stored = imports() }
        val picture = stored.single()
        assertEquals("pic_imported_${picture.readPixelId()}.json", picture.readFolder())
        val json = AppFileStore.readImportedJson(app, picture.readFolder())!!
        assertTrue(json.length() > 0)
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
