/*
 * Sets the holder activity's isUnlockNotified preference to true when run.
 */
package com.obnenor.unicorn.activity

class PurchasedRunnable(private val holder: WelcomePopupConfig) : Runnable {

    override fun run() {
        holder.activity.getPreferences().isUnlockNotified.set(true)
    }
}
