/*
 * Loads the school seasonal game by giving the inherited SeasonalGameLoader the asset path
 * games/school/info.json. loadInfo forwards its order to loadGame.
 */
package com.obnenor.unicorn.seasonal

import android.app.Application
import com.obnenor.unicorn.data.PictureRepository

class SchoolInfoLoader(
    app: Application,
    appDataModel: PictureRepository
) : SeasonalGameLoader(app.applicationContext, appDataModel) {

    /**
     * The order is passed unchanged to the inherited loadGame.
     */
    fun loadInfo(order: Int) {
        loadGame(order)
    }

    override fun getInfoAssetPath(): String =
        "games/school/info.json"

    companion object
}
