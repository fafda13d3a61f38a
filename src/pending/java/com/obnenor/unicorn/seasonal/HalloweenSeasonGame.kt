package com.obnenor.unicorn.seasonal

import android.app.Application
import com.obnenor.unicorn.data.PictureRepository

class HalloweenSeasonGame(app: Application, appDataModel: PictureRepository) : SeasonalGameLoader(app.applicationContext, appDataModel) {
  override fun getInfoAssetPath(): String = "games/halloween/info.json"

  override fun updateProgress(totalLocked: Int) {
    // Any progress update reloads the whole game through loadGameInternal with the locked count.
    loadGameInternal(totalLocked)
  }
}
