package com.obnenor.base.util

/**
 * Tells a tool view whether the player has premium, which lifts the tool's counter.
 */
interface PremiumChecker {
    fun isPremium(): Boolean
}
