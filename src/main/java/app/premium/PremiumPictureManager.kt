/*
 * Decides whether a premium picture may be offered and which one. A picture id kept in preferences
 * is reused while that picture's last-drawing value reads 0; otherwise a random picture is picked
 * and its id stored. Offers are spaced by the remote daily count, and recordDailyUnlock restarts
 * that spacing and clears the kept id.
 */
package app.premium

import app.model.DrawingState
import app.picture.PictureRepository
import com.obnenor.unicorn.utils.ConfigHolder
import com.obnenor.unicorn.utils.AppPreferences
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PremiumPictureManager @Inject constructor(
  private val remoteConfig: ConfigHolder,
  private val preferences: AppPreferences,
  private val dataSource: PictureRepository
) {
  
  private fun fetchRandomPremiumPicture(): DrawingState? {
    
    val pixelId = preferences.nextRandomPremiumPicture.get()
    if (pixelId > 0) {
      val picture = dataSource.getPicture(pixelId, false)
      if (picture != null) {
        if (picture.readLastDrawing() == 0L) {
          return picture
        }
      }
    }
    
    // Reached when no id is kept, the picture is absent, or it has a drawing time; the new id is
    // saved so later calls reuse it.
    val nextPicture = dataSource.findRandomPicture(true)?.also {
      preferences.nextRandomPremiumPicture.set(it.readPixelId())
    }
    
    return nextPicture
  }
  
  fun getNextRandomPremiumPicture(): Long {
    return preferences.nextRandomPremiumPicture.get()
  }
  
  fun canShowPremiumPicture(): Boolean {
    // If no unlock is due, the picture lookup is skipped, so no new id gets stored.
    return isDailyUnlockAvailable() && fetchRandomPremiumPicture() != null
  }
  
  private fun isDailyUnlockAvailable(): Boolean {
    
    val dailyArtLimit = remoteConfig.dailyArts
    // Zero disables unlocks and also keeps the division below from dividing by zero.
    if (dailyArtLimit == 0L) {
      return false
    }
    
    val currentTime = System.currentTimeMillis()
    val lastUnlockTime = preferences.lastDailyPicUnlockTime.get()
    
    val timeDiff = currentTime - lastUnlockTime
    // One day in milliseconds.
    val unlockInterval = 86400000L
    
    // The day is split evenly between the allowed unlocks
    val timePerUnlock = unlockInterval / dailyArtLimit
    // E.g. a limit of 4 gives 86400000 / 4 = 21600000 ms, six hours, and the gap must exceed it
    // strictly.
    val isUnlockable = timeDiff > timePerUnlock
    
    return isUnlockable
  }
  
  fun recordDailyUnlock() {
    preferences.lastDailyPicUnlockTime.set(System.currentTimeMillis())
    preferences.nextRandomPremiumPicture.delete()
  }
  
}
