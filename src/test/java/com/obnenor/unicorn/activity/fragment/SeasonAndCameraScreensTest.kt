package com.obnenor.unicorn.activity.fragment

import android.Manifest
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.recyclerview.widget.RecyclerView
import app.model.DrawingState
import app.model.RealmConfig
import app.model.RealmManager
import com.obnenor.unicorn.AppDriver.at
import com.obnenor.unicorn.AppDriver.home
import com.obnenor.unicorn.AppDriver.waitUntil
import com.obnenor.unicorn.R
import com.obnenor.unicorn.utils.AppFileStore
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the preview frames go through a real JPEG round trip
@LooperMode(LooperMode.Mode.PAUSED)
class SeasonAndCameraScreensTest {

    @After
    fun tearDown() {
        Realm.deleteRealm(RealmConfig.buildConfiguration())
    }

    private fun imports() = RealmManager.realm.use { realm ->
        realm.where(DrawingState::class.java).equalTo("isBuiltIn", false).findAll().map { realm.copyFromRealm(it) }
    }

    @Test
    fun aPhotoIsFrozenOnScreenAndUsingItStoresAnImportedPicture() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val activity = home()
        activity.openSelfie()
        waitUntil { activity.at() == R.id.cameraFragment && activity.findViewById<View>(R.id.o1) != null }

        activity.findViewById<ImageView>(R.id.o1).performClick()
        // The frozen photo is shown once it has been scaled off the main thread.
        assertTrue(waitUntil { activity.findViewById<ImageView>(R.id.x0).drawable != null })
        assertEquals(1, activity.findViewById<ViewSwitcher>(R.id.O).displayedChild)

        val camera = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<CameraFragment>().single()
        camera.useFrame()
        // The picture is stored off the main thread; the main looper is left alone, so the
        // coloring screen it then opens is not started here.
        var stored = imports()
        for (i in 0 until 100) { if (stored.isNotEmpty()) break; Thread.sleep(50); stored = imports() }
        val picture = stored.single()
        assertEquals("pic_imported_${picture.readPixelId()}.json", picture.readFolder())
        val json = AppFileStore.readImportedJson(app, picture.readFolder())!!
        assertTrue(json.length() > 0)
    }

    @Test
    fun christmasScreenShowsItsTitleAndItsThreePictures() {
        val app = RuntimeEnvironment.getApplication()
        val activity = home()

        activity.navigateTo(R.id.seasonGameFragment, SeasonGameFragmentArgs("christmas").toBundle())
        // The pictures load off the main thread.
        waitUntil { activity.findViewById<RecyclerView>(R.id.rvGames)?.adapter?.itemCount == 3 }

        assertEquals(app.getString(R.string.xmas_calendar_title), activity.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals(3, activity.findViewById<RecyclerView>(R.id.rvGames).adapter!!.itemCount)
    }
}
