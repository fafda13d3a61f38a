/*
 * Loads the soccer game through the shared loader: schedule hands its order index to loadGame, and
 * getPrimaryColor supplies the info.json asset path.
 */
package app.games

import android.app.Application
import app.picture.PictureRepository

class SoccerGameLoader(app: Application, appDataModel: PictureRepository) : AbstractGameLoader(app.applicationContext, appDataModel) {

    companion object {
        private const val SOURCE_PRIMARY = "games/soccer/info.json"
    }

    fun schedule(orderIndex: Int) {
        loadGame(orderIndex)
    }

    override fun getPrimaryColor(): String {
        return SOURCE_PRIMARY
    }
}
