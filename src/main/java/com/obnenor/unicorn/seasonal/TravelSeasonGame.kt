package com.obnenor.unicorn.seasonal

import android.app.Application
import com.obnenor.unicorn.data.PictureRepository

class TravelSeasonGame(app: Application, appDataModel: PictureRepository) : SeasonalGameLoader(app.applicationContext, appDataModel) {
  override fun getInfoAssetPath(): String = "games/travel/info.json"

  fun updateProgress(totalLocked: Int) {
    // Any progress update reloads the whole game through loadGame with the locked count.
    loadGame(totalLocked)
  }
}
