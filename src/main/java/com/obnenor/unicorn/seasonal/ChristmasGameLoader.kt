/*
 * Loader bound to the Christmas info JSON asset; load passes the weight to loadGame, leaving
 * availableFrom at 0.
 */
package com.obnenor.unicorn.seasonal

import android.app.Application
import com.obnenor.unicorn.data.PictureRepository

class ChristmasGameLoader(app: Application, appDataModel: PictureRepository) : SeasonalGameLoader(app.applicationContext, appDataModel) {

    override fun getInfoAssetPath() = "games/christmas/info.json"

    fun load(gameWeight: Int) = loadGame(gameWeight)

    companion object

}
