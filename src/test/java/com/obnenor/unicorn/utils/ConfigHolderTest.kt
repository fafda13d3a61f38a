/*
 * Builds a ConfigHolder over a GandalfManager given only the bundled default-config.json and a
 * fixed user id, so every value read comes from that file or from ConfigHolder itself.
 */
package com.obnenor.unicorn.utils

import app.gandalf.core.GandalfManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Features read from the shipped default config, and the fallbacks for keys it lacks. */
@RunWith(RobolectricTestRunner::class)
class ConfigHolderTest {
    private val config = ConfigHolder(
        GandalfManager(RuntimeEnvironment.getApplication(), "unicorn", "default-config.json", "user-1")
    )

    @Test
    fun shippedFeaturesAndFallbacks() {
        assertEquals(2, config.bombRadius)
        assertEquals(3, config.bucketsOnStat)
        assertEquals(3, config.bombsOnStat)
        assertEquals(1L, config.dailyArts)
        assertTrue(config.showBanner)

        assertEquals(1, config.bannerPosition)
        assertEquals(FinishNowConf(FinishNowConfItem(80, 150, true), FinishNowConfItem(30, 150, true)), config.finishNow)
        // Of the enabled games, only christmas is placed in FLOW; the codes are compared in the
        // order sortedForPlace returns.
        assertEquals(listOf("christmas"), config.enabledGames.sortedForPlace(AllowedGames.PlaceType.FLOW).map { it.code })
    }
}
