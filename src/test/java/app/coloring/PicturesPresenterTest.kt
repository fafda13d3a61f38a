/*
 * Checks the my-artworks list of PicturesPresenter against the shipped catalogue, using a view
 * that records what the presenter shows. With nothing started, the view first gets the empty-state
 * stub. After one picture gets start and last drawing times in a Realm transaction, the live
 * results update the view: the stub hides and only that picture is listed.
 */
package app.coloring

import android.os.Looper
import app.model.DrawingState
import app.model.RealmManager
import app.model.ShippedCatalogue
import app.view.PicturesView
import io.realm.RealmResults
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PicturesPresenterTest {
    /**
     * stubShown stays null until the presenter sets it; folders holds the file names of the last
     * list shown.
     */
    private class MyArtworks : PicturesView {
        var stubShown: Boolean? = null
        var folders: List<String> = emptyList()
        override fun setStubVisibility(visible: Boolean) { stubShown = visible }
        override fun setPictures(list: RealmResults<DrawingState>) { folders = list.map { it.readJsonFileName() } }
    }

    /**
     * The catalogue is loaded before and cleared after each test, so each test starts with no
     * picture begun.
     */
    @Before
    fun setUp() = ShippedCatalogue.load(RuntimeEnvironment.getApplication())

    @After
    fun tearDown() = ShippedCatalogue.clear()

    @Test
    fun myArtworksListThePicturesTheUserStarted() {
        val view = MyArtworks()
        val presenter = PicturesPresenter()
        presenter.attachView(view)
        // Idling the main looper delivers the first results to the view.
        shadowOf(Looper.getMainLooper()).idle()
        // Nothing started yet: the empty state shows on the first load.
        assertEquals(true, view.stubShown)

        RealmManager.realm.use { realm ->
            realm.executeTransaction {
                val heart = it.where(DrawingState::class.java).equalTo("jsonFileName", "arts/heart.json").findFirst()!!
                heart.updateStartDrawing(System.currentTimeMillis())
                heart.updateLastDrawing(System.currentTimeMillis())
            }
        }
        // Realm reports changes on the looper thread, so another idle is needed before the view
        // sees the update.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(false, view.stubShown)
        assertEquals(listOf("arts/heart.json"), view.folders)
        // Detaching ends the presenter's subscription to the live results.
        presenter.detachView()
    }
}
