/*
 * Checks AppPreferences over a real SharedPreferences file named app. open() builds a new instance
 * each time, so a second instance reads what the first one wrote.
 */
package com.obnenor.unicorn.utils

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppPreferencesTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private fun open() = context.getSharedPreferences("app", Context.MODE_PRIVATE)
        .let { AppPreferences(it, PreferencesStore(it)) }

    @Test
    fun premiumIsUnlockedOnlyByAPurchaseOrTheTweak() {
        val prefs = open()
        // Subscribed before any change; the leading false in the expected values is the current
        // value, emitted at once.
        val seen = prefs.observePurchased().test()
        assertFalse(prefs.isPremiumUnlocked)

        prefs.isPurchased().set(true)
        assertTrue(prefs.isPremiumUnlocked)
        prefs.isPurchased().set(false)
        // The tweak set after the purchase is cleared emits true again, so the observable follows
        // the combined unlock, not only the purchase flag.
        prefs.tweaks.fakePurchase.set(true)
        assertTrue(prefs.isPremiumUnlocked)
        seen.assertValues(false, true, false, true)
    }

    @Test
    fun clientIdIsMadeOnceAndKept() {
        val id = open().clientId.get()
        assertTrue(id.isNotEmpty())
        // A second instance over the same file returns the same id, so the first get must have
        // stored it.
        assertEquals(id, open().clientId.get())
    }
}
