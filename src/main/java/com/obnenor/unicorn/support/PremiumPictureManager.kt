/*
 * Gates the daily premium picture unlock with a remotely configured rate, the stored last unlock
 * time and a remembered candidate id. The availability check tests the cooldown before searching,
 * and a newly picked picture's id is stored so the same candidate is offered until used.
 * recordDailyUnlock stamps the time and clears that id.
 */
package com.obnenor.unicorn.support

import com.obnenor.unicorn.data.PictureRepository
import com.obnenor.unicorn.model2.Picture
import com.obnenor.unicorn.utils.AppPreferences
import com.obnenor.unicorn.utils.RemoteConfig
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PremiumPictureManager @Inject constructor(
        private val remoteConfig: RemoteConfig,
        private val preferences: AppPreferences,
        private val dataSource: PictureRepository
) {
    private fun findPremiumPicture(): Picture? {
        val randomPicId = preferences.nextRandomPremiumPicture.get()
        if (randomPicId > 0) {
            val cachedRandomPicture = dataSource.getPicture(randomPicId, canActivate = false)
            // A stored candidate is reused only while it has never been drawn (lastDrawnAt zero);
            // otherwise a new random premium picture is picked.
            if (cachedRandomPicture != null && cachedRandomPicture.lastDrawnAt == 0L) {
                return cachedRandomPicture
            }
        }

        val availablePicture = dataSource.pickRandomAvailablePicture(isPremium = true)
        if (availablePicture != null) {
            preferences.nextRandomPremiumPicture.set(availablePicture.pictureId)
        }
        return availablePicture
    }

    private fun isDailyUnlockAvailable(): Boolean {
        val dailyRate = remoteConfig.dailyArts
        // Zero turns unlocks off and keeps the division below from dividing by zero.
        if (dailyRate == 0L) {
            return false
        }
        val nowTime = System.currentTimeMillis()
        val lastPicUnlockTime = preferences.lastDailyPicUnlockTime.get()
        // one day in milliseconds split between the daily unlocks
        val dailyCooldown = 86400000 / dailyRate
        // With dailyArts 4 the cooldown is 21,600,000 ms, which is six hours.
        return nowTime - lastPicUnlockTime > dailyCooldown
    }

    fun getNextRandomPremiumPicture(): Long = preferences.nextRandomPremiumPicture.get()

    fun isPremiumPictureAvailable(): Boolean {
        return isDailyUnlockAvailable() && findPremiumPicture() != null
    }

    fun recordDailyUnlock() {
        preferences.lastDailyPicUnlockTime.set(System.currentTimeMillis())
        preferences.nextRandomPremiumPicture.delete()
    }
}
