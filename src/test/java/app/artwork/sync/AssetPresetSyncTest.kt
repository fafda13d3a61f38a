/*
 * Runs the preset syncs against the shipped artwork catalogue in a Robolectric Realm and checks
 * what they write. That covers the six pictures under arts/, the item order of an album, the
 * loaded-preset marker in AppPreferences, and that a second sync does not refill deleted pictures.
 * A second test runs the category sync after the asset sync and checks the read-only category it
 * adds and the marker it leaves.
 */
package app.artwork.sync

import android.content.Context
import app.model.Album
import app.model.DrawingState
import app.model.RealmConfig
import app.model.RealmManager
import com.obnenor.unicorn.utils.AppPreferences
import com.obnenor.unicorn.utils.PreferencesStore
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AssetPresetSyncTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val prefs = AppPreferences(
        context.getSharedPreferences("uc_app", Context.MODE_PRIVATE),
        PreferencesStore(context.getSharedPreferences("uc_tweak", Context.MODE_PRIVATE)))

    @Before
    fun setUp() {
        // Realm.init has to run before a configuration is set or any realm is opened.
        Realm.init(context)
        Realm.setDefaultConfiguration(RealmConfig.buildConfiguration())
    }

    @After
    fun tearDown() {
        // Deleting the realm file after each test gives the next test an empty database.
        Realm.deleteRealm(RealmConfig.buildConfiguration())
    }

    /**
     * Keeping only arts/ names and sorting them makes the comparison independent of insertion
     * order.
     */
    private fun pictures() = RealmManager.realm.use { realm -> realm.where(DrawingState::class.java).findAll().map { it.readJsonFileName() }.filter { it.startsWith("arts/") }.sorted() } // season games (App) aside

    /**
     * The album is copied out of Realm so its fields stay readable after use closes the instance.
     */
    private fun album(title: String) = RealmManager.realm.use { realm ->
        realm.where(Album::class.java).equalTo("titleString", title).findFirst()?.let { realm.copyFromRealm(it) }
    }

    @Test
    fun shippedCatalogueFillsRealmOnce() {
        AssetPresetSync(context, prefs).sync3().blockingGet()

        assertEquals(listOf("arts/circle.json", "arts/cross.json", "arts/diamond.json", "arts/frame.json", "arts/heart.json", "arts/stripes.json"), pictures())
        val abstract = album("abstract")!!
        // The album keeps its own order (heart, circle, diamond), not the sorted one.
        assertEquals(listOf("arts/heart.json", "arts/circle.json", "arts/diamond.json"), abstract.fetchItems().map { it.readState()!!.readJsonFileName() })
        // After the asset sync alone, the marker reads 1.
        assertEquals(1L, prefs.presetWasLoad().get())
        RealmManager.realm.use { realm ->
            val diamond = realm.where(DrawingState::class.java).equalTo("jsonFileName", "arts/diamond.json").findFirst()!!
            assertTrue(diamond.checkAssets() && diamond.checkPremium())
        }

        // Every picture is deleted, then the same prefs sync again: nothing comes back, so the
        // catalogue loads once.
        RealmManager.realm.use { realm -> realm.executeTransaction { it.delete(DrawingState::class.java) } }
        AssetPresetSync(context, prefs).sync3().blockingGet()
        assertEquals(emptyList<String>(), pictures())
    }

    @Test
    fun forcedContentAddsItsReadOnlyCategoryAfterThePreset() {
        AssetPresetSync(context, prefs).sync3().blockingGet()
        // The category sync runs after the asset sync, as in the test's name.
        CategoryPresetSync(context, prefs).sync3().blockingGet()

        val forced = album("entertainment")!!
        assertTrue(forced.isReadOnly())
        assertEquals(listOf("arts/stripes.json", "arts/heart.json"), forced.fetchItems().map { it.readState()!!.readJsonFileName() })
        // After the category sync the marker moves from 1 to 1773.
        assertEquals(1773L, prefs.presetWasLoad().get())
    }
}
