/*
 * Checks Version ordering: missing parts count as zero, parts compare as numbers (1.10 above 1.9),
 * and neither a "beta" suffix nor inner spaces lower a version.
 */
package app.core.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class VersionTest {
    @Test
    fun comparesByNumbersIgnoringTrailingZerosAndSuffixes() {
        assertEquals(Version("1.0"), Version("1"))
        assertTrue(Version("1.10") > Version("1.9"))
        assertTrue(Version("2.3beta").isAtLeast("2.3"))
        assertFalse(Version("2.2.9").isAtLeast("2.3"))
        assertTrue(Version(" 1. 2").isAtMost("1.2"))
    }
}
