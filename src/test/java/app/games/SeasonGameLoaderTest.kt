/*
 * Runs ChristmasGameLoader against an emptied Realm, then reads back the christmas category, its
 * pictures and their sessions through PictureRepository. Before wiping the Realm, setUp waits for
 * the app's own startup loading to finish, and tearDown wipes it again, so each test sees only
 * what its loader wrote.
 */
package app.games

import android.app.Application
import app.model.Category
import app.model.RealmConfig
import app.model.RealmManager
import app.picture.PictureRepository
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SeasonGameLoaderTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val repository = PictureRepository(app)

    @Before
    fun setUp() {
        Realm.init(app)
        Realm.setDefaultConfiguration(RealmConfig.buildConfiguration())
        // The app's start loads every game in the background (travel last); the test starts
        // from an empty Realm once it is done, so the two don't take the same new keys.
        for (i in 0 until 200) {
            // Polls at most 200 times, 50 ms apart, which is about ten seconds; two travel
            // pictures mark the loading as done, and if they never appear the test goes on anyway.
            if (RealmManager.realm.use { PictureRepository.getGamePictures(it, "travel").size } == 2) break
            Thread.sleep(50)
        }
        Realm.deleteRealm(RealmConfig.buildConfiguration())
    }

    @After
    fun tearDown() {
        Realm.deleteRealm(RealmConfig.buildConfiguration())
    }

    @Test
    fun christmasLoaderFillsItsGameOnceWithTheFirstPictureOpen() {
        // Scheduling twice proves the game is filled once: after both runs the category holds
        // three pictures, not six.
        ChristmasGameLoader(app, repository).schedule(2)
        ChristmasGameLoader(app, repository).schedule(2)

        RealmManager.realm.use { realm ->
            val game = realm.where(Category::class.java).equalTo("code", "christmas").findFirst()!!
            assertEquals(2, game.weight)
            assertEquals(0L, game.finishedAt)
            val pictures = PictureRepository.getGamePictures(realm, "christmas")
            assertEquals(listOf("games/christmas/circle.json", "games/christmas/triangle.json", "games/christmas/stripes.json"),
                pictures.map { it.readJsonFileName() })
            // Only the first picture is open; the other two stay unavailable, which gives the
            // count of 2 below.
            assertEquals(listOf(true, false, false), pictures.map { it.fetchSession()!!.checkAvailable() })
            assertTrue(pictures.all { it.checkAssets() && it.fetchSession()!!.checkLocked() })
            assertEquals(2, PictureRepository.countUnavailablePictures(realm, "christmas"))
        }
        assertEquals(3, repository.getGameProgress("christmas").total)
        assertFalse(repository.isGameCompleted("christmas"))
        // The next picture is found by id and loaded with its exporter, whose width must be 16.
        assertEquals(16, repository.getPicture(repository.findNextPicture("christmas")!!.readPixelId(), true)!!.exporter.width)
    }
}
