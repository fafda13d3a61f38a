/*
 * Loads the shipped catalogue into Realm before each test and deletes it afterwards, then asks
 * PremiumPictureManager for the daily premium picture. The pick stays the same until
 * recordDailyUnlock; after that nothing is offered, and the id is 0.
 */
package app.premium

import app.gandalf.core.GandalfManager
import app.model.ShippedCatalogue
import app.picture.PictureRepository
import com.obnenor.unicorn.utils.ConfigHolder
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
class PremiumPictureManagerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val prefs = ShippedCatalogue.prefs(context)
    // The shipped default config allows one daily premium picture.
    private val config = ConfigHolder(GandalfManager(context, "unicorn", "default-config.json", "user-1"))
    private val repository = PictureRepository(context)

    @Before
    fun setUp() = ShippedCatalogue.load(context)

    @After
    fun tearDown() = ShippedCatalogue.clear()

    @Test
    fun oneUntouchedPremiumPictureIsOfferedADay() {
        val manager = PremiumPictureManager(config, prefs, repository)
        assertTrue(manager.canShowPremiumPicture())
        val id = manager.getNextRandomPremiumPicture()
        val offered = repository.getPicture(id, false)!!
        // The pick is a premium catalogue picture, one of the two listed.
        assertTrue(offered.checkPremium() && offered.readJsonFileName() in listOf("arts/diamond.json", "arts/cross.json"))
        assertTrue(manager.canShowPremiumPicture())
        // A second call returns the same id, so the pick is stable within the day.
        assertEquals(id, manager.getNextRandomPremiumPicture())

        manager.recordDailyUnlock()
        assertFalse(manager.canShowPremiumPicture())
        // Once the day's unlock is recorded, the manager returns 0L instead of an id.
        assertEquals(0L, manager.getNextRandomPremiumPicture())
    }
}
