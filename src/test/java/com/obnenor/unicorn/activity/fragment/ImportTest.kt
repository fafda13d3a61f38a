package com.obnenor.unicorn.activity.fragment

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.ViewSwitcher
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.model.RealmConfig
import app.model.RealmManager
import app.picture.PictureRepository
import com.obnenor.unicorn.AppDriver
import com.obnenor.unicorn.AppDriver.at
import com.obnenor.unicorn.AppDriver.idle
import com.obnenor.unicorn.AppDriver.waitUntil
import com.obnenor.unicorn.R
import com.obnenor.unicorn.activity.ImportActivity
import com.obnenor.unicorn.activity.MainActivity
import com.obnenor.unicorn.utils.AppFileStore
import com.obnenor.unicorn.view.ColorItemView
import io.realm.Realm
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import java.io.File
import kotlin.math.abs

/**
 * Photo to pixel art: the Gallery tab's Create button, the chooser, the camera screen (camera
 * stand-in) or the picker and crop, Use behind a rewarded video, then the art screen on the new
 * picture (Realm record, files/import/pic_imported_<id>.json).
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImportTest {

    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        Realm.deleteRealm(RealmConfig.buildConfiguration())
    }

    /** Home, Gallery tab, Create, then the chooser's option [option]. */
    private fun choose(option: Int): MainActivity {
        val activity = AppDriver.home()
        activity.findViewById<View>(R.id.navigation_gallery).performClick()
        idle(300)
        activity.findViewById<View>(R.id.F).performClick()
        idle(300)
        val chooser = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last()
        chooser.requireDialog().findViewById<View>(option).performClick()
        idle(300)
        return activity
    }

    private fun MainActivity.frozen() = findViewById<ViewSwitcher>(R.id.O).displayedChild == 1

    /** Use, the rewarded video, and the art screen; returns the new picture's id. */
    private fun use(activity: MainActivity): Long {
        activity.findViewById<View>(R.id.H).performClick()
        assertTrue(waitUntil { activity.at() == R.id.lineFragment })
        return activity.getNav().currentBackStackEntry!!.arguments!!.getLong("pictureId")
    }

    private fun assertImported(id: Long) {
        RealmManager.realm.use { realm ->
            val state = PictureRepository.getUserPicturesQuery(realm).findAll().single()
            assertEquals(id, state.readPixelId())
            assertEquals("pic_imported_$id.json", state.readJsonFileName())
        }
        val json = JSONObject(File(AppFileStore.getImportDir(app), "pic_imported_$id.json").readText())
        assertTrue(json.length() > 0)
    }

    /** The colours of the art screen's palette, once it shows. */
    private fun MainActivity.palette(): List<Int> {
        val list = findViewById<RecyclerView>(R.id.rvColors)
        assertTrue(waitUntil { list.childCount > 0 })
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<ColorItemView>(R.id.colorItemView).color }
    }

    private fun Int.near(other: Int) = listOf(16, 8, 0).all { abs((this shr it and 255) - (other shr it and 255)) < 8 }

    @Test
    fun cameraPhotoBecomesPixelArtAfterTheRewardedVideo() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val activity = choose(R.id.cameraOption)
        assertEquals(R.id.cameraFragment, activity.at())

        activity.findViewById<View>(R.id.o1).performClick()
        assertTrue(waitUntil { activity.frozen() })
        val id = use(activity)

        assertImported(id)
        assertEquals(1, activity.palette().size) // the stand-in camera sees a solid colour
        assertEquals(1L, app.getSharedPreferences("uc_app", 0).getLong("imports_count", 0))
        // Back from the art screen leads to the Gallery tab, not to the camera.
        activity.navigateBack()
        assertEquals(R.id.homeFragment, activity.at())
    }

    @Test
    fun pickedAndCroppedImageBecomesPixelArt() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // 300x200, yellow with a red disc in the middle (the README's example picks it too).
        val picked = File(javaClass.getResource("/picked.png")!!.toURI())
        val activity = choose(R.id.photoOption)
        assertEquals(R.id.cameraFragment, activity.at())

        assertEquals(ImportActivity.PICK_IMAGE_INTENT_ID, shadowOf(activity).peekNextStartedActivityForResult().requestCode)
        AppDriver.pick(picked)
        assertTrue(waitUntil { activity.frozen() })

        assertImported(use(activity))
        // The disc's edge, scaled down, adds blends of the two colours between them.
        val colours = activity.palette()
        assertTrue(listOf(Color.YELLOW, Color.RED).all { colour -> colours.any { it.near(colour) } })
        // Back on the Gallery tab, the new picture's preview shows the disc on its ground.
        activity.navigateBack()
        var preview: Bitmap? = null
        assertTrue(waitUntil {
            val grid = activity.findViewById<RecyclerView?>(R.id.V0)
            val image = grid?.findViewHolderForAdapterPosition(1)?.itemView?.findViewById<ImageView>(R.id.C0)
            preview = (image?.drawable as? BitmapDrawable)?.bitmap
            preview != null
        })
        val shown = preview!!
        assertNotEquals(shown.getPixel(shown.width / 10, shown.height / 2), shown.getPixel(shown.width / 2, shown.height / 2))
    }

    @Test
    fun cancelledPickResumesTheLivePreview() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val activity = choose(R.id.cameraOption)
        activity.findViewById<View>(R.id.o1).performClick()
        assertTrue(waitUntil { activity.frozen() })

        activity.findViewById<View>(R.id.n1).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null)

        assertTrue(waitUntil { !activity.frozen() })
        assertEquals(R.id.cameraFragment, activity.at())
    }

    @Test
    fun withoutCameraPermissionItIsAskedAndTheCameraScreenCloses() {
        val activity = choose(R.id.cameraOption)

        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
        assertEquals(R.id.homeFragment, activity.at())
    }
}
