/*
 * Points AbstractGameLoader at the info.json asset in this game's folder. loadOrder passes the
 * index as weight and leaves initialTime at 0, so a new game activates now.
 */
package app.games

import android.app.Application
import app.picture.PictureRepository

class CutRopeGameLoader(app: Application, appDataModel: PictureRepository)
    : AbstractGameLoader(app.applicationContext, appDataModel) {

    companion object {
        private const val GAME_ID = "cut_the_rope"
    }

    fun loadOrder(orderIndex: Int) {
        loadGame(orderIndex)
    }

    override fun getPrimaryColor(): String {
        return "games/$GAME_ID/info.json"
    }

}
