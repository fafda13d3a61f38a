package com.obnenor.unicorn.seasonal

import android.app.Application
import com.obnenor.unicorn.data.PictureRepository

class SoccerInfoLoader(
    app: Application,
    appDataModel: PictureRepository
) : SeasonalGameLoader(app.applicationContext, appDataModel) {

    /**
     * The order is passed unchanged to the inherited loadGameDefaults.
     */
    fun loadInfo(order: Int) {
        loadGameDefaults(order)
    }

    override val infoAssetPath: String
        get() = "games/soccer/info.json"

    companion object
}
