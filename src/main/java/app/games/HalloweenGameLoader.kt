/*
 * Game loader whose getPrimaryColor returns the Halloween info.json asset path and whose
 * loadForOrder forwards an order index to loadGame.
 */
package app.games

import android.app.Application
import app.picture.PictureRepository

class HalloweenGameLoader(app : Application, appDataModel : PictureRepository) : AbstractGameLoader(app.applicationContext, appDataModel) {

    override fun getPrimaryColor() : String {
        return "games/halloween/info.json"
    }

    fun loadForOrder(orderIndex: Int) {
        loadGame(orderIndex)
    }

    companion object
}
