/*
 * Game loader whose getPrimaryColor returns the travel info.json asset path and whose loadForOrder
 * forwards an order index to loadGame.
 */
package app.games

import android.app.Application
import app.picture.PictureRepository

class TravelGameLoader(app : Application, appDataModel : PictureRepository) : AbstractGameLoader(app.applicationContext, appDataModel) {

    override fun getPrimaryColor() : String {
        return "games/travel/info.json"
    }

    fun loadForOrder(orderIndex: Int) {
        loadGame(orderIndex)
    }

    companion object
}
