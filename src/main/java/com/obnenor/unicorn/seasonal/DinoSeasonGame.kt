package com.obnenor.unicorn.seasonal

import android.app.Application
import com.obnenor.unicorn.data.PictureRepository

class DinoSeasonGame(app: Application, appDataModel: PictureRepository) : SeasonalGameLoader(app.applicationContext, appDataModel) {
  override fun getInfoAssetPath(): String = "games/dino/info.json"

  /**
   * Any progress update reloads the whole game through loadGame with the locked count.
   */
  fun updateProgress(totalLocked: Int) {
    loadGame(totalLocked)
  }
}
