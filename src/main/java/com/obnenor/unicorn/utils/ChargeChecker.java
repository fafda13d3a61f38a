/*
 * Spends and checks charges stored in preferences, where a purchase makes charges unlimited.
 */
package com.obnenor.unicorn.utils;

public class ChargeChecker {
    private final AppPreferences prefs;

    public ChargeChecker(AppPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * With unlimited access and a zero count this still returns true, and the clamp keeps the
     * stored count at 0.
     */
    public boolean consumeCharge() {
        if (hasCharges()) {
            int charges = prefs.getBucketCount().get();
            prefs.getBucketCount().set(Math.max(charges - 1, 0));
            return true;
        } else {
            return false;
        }
    }

    public boolean hasCharges() {
        return prefs.getBucketCount().get() > 0 || isUnlimited();
    }

    public boolean isUnlimited() {
        return prefs.isPurchased().get();
    }
}
