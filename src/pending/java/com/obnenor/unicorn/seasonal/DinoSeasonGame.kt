package com.obnenor.unicorn.seasonal

import android.app.Application
import com.obnenor.unicorn.data.PictureRepository

class DinoSeasonGame(app: Application, appDataModel: PictureRepository) : SeasonalGameLoader(app.applicationContext, appDataModel) {
  override fun getInfoAssetPath(): String = "games/dino/info.json"

  /**
   * Any progress update reloads the whole game through loadGameInternal with the locked count.
   */
  override fun updateProgress(totalLocked: Int) {
    loadGameInternal(totalLocked)
  }
}
