/*
 * Loads one game's definition from a JSON asset into Realm and seeds its pictures. A subclass
 * supplies the asset path through getPrimaryColor and calls loadGame with an ordering weight.
 * loadGame finds the Category by code, or creates one. For a game never stored, it creates a
 * DrawingState with a Session for every listed picture; otherwise it only flags existing game
 * pictures as asset pictures. Every write runs in a transaction on the RealmManager Realm, which
 * is closed when loading ends.
 */
package app.games

import android.content.Context
import app.gameinfo.GameInfo
import app.model.Category
import app.model.DrawingState
import app.model.RealmManager
import app.model.Session
import app.picture.PictureRepository
import app.ui.fileNameWithoutExtension
import app.ui.md5Hash
import app.ui.nextPrimaryKey
import com.obnenor.unicorn.utils.AppFileStore
import com.obnenor.unicorn.utils.TimeUtils
import com.google.gson.Gson
import io.realm.Realm
import timber.log.Timber

abstract class AbstractGameLoader(private val context: Context, private val appDataModel: PictureRepository) {

    protected abstract fun getPrimaryColor(): String

    /**
     * Any exception, from bad JSON or from a failed transaction, is printed and swallowed, so
     * loadGame returns normally either way. The Realm is closed in finally on every path.
     */
    protected fun loadGame(ordIndex: Int, initialTime: Long = 0L) {
        val realm = RealmManager.realm
        try {
            val json = AppFileStore.readAssetText(context, getPrimaryColor())
            val info = Gson().fromJson(json, GameInfo::class.java)
            // Gson returns null for empty JSON input, and in that case nothing is written.
            if (info != null) {
                val game = realm.where(Category::class.java).equalTo("code", info.code).findFirst() ?: Category()
                // This must be read before initGame runs, because initGame gives a new game a
                // nonzero seasonGameId value.
                val isNew = game.seasonGameId == 0L
                Timber.d("UPDATE_GAME ${info.code}")
                // initGame writes fields of a Category that may already be managed, so it must run
                // inside a transaction.
                realm.executeTransaction {
                    initGame(game, ordIndex, info, initialTime, it)
                }
                // A new game gets its pictures created; an existing one only has its asset pictures refreshed
                if (isNew) {
                    // Each picture gets its own transaction, so if one fails, the earlier ones
                    // stay committed and control jumps to the catch. An empty pictures list gives
                    // the range 0..-1, and no pictures are created.
                    for (i in 0..info.pictures.size - 1) {
                        realm.executeTransaction {
                            updateGamePicture(info, i, game, it)
                        }
                    }
                } else {
                    realm.executeTransaction {
                        markAssetsGames(it)
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            realm.close()
        }
    }

    fun selectCode(code: String) {
        appDataModel.resetGame(code)
    }

    /**
     * Weight is overwritten on every load. The other fields are set only while seasonGameId is 0, meaning
     * the game has never been stored.
     */
    private fun initGame(game: Category, weight: Int, info: GameInfo, initialTime: Long, realm: Realm) {
        game.weight = weight
        if (game.seasonGameId == 0L) {
            game.seasonGameId = realm.nextPrimaryKey(Category::class.java)
            game.theme = info.code
            game.activatedAt = if (initialTime == 0L) TimeUtils.instance.adjust(System.currentTimeMillis()) else initialTime
            game.finishedAt = 0L
        }
    }

    private fun updateGamePicture(info: GameInfo, i: Int, game: Category, realm: Realm) {
        val item = info.pictures[i]
        // Reusing the id of a stored picture with the same base file name makes
        // copyToRealmOrUpdate overwrite that row instead of adding a second one.
        val existing = PictureRepository.findPictureByJsonName(realm, item.fileName.fileNameWithoutExtension())
        val drawingState = DrawingState()
        drawingState.updatePixelId(existing?.readPixelId() ?: realm.nextPrimaryKey(DrawingState::class.java))
        drawingState.updateJsonFileName(item.fileName)
        drawingState.updateHash(drawingState.readJsonFileName().md5Hash())
        drawingState.updateBuiltIn(true)
        drawingState.updateComplete(false)
        drawingState.updatePremium(false)
        drawingState.updateAssets(true)
        drawingState.updateAdded(System.currentTimeMillis())
        val session = Session()
        session.updateSeasonGame(game)
        session.updateAvailableDay(item.level)
        // Only the first picture starts available: with three pictures, index 0 is available and
        // indexes 1 and 2 are not.
        session.updateAvailable(i == 0)
        session.updateLocked(true)
        session.updateUnlockTime(0L)
        drawingState.updateSession(session)
        realm.copyToRealmOrUpdate(drawingState)
        Timber.d("UPDATE_GAME_PICTURE ${drawingState.readJsonFileName()}")
    }

    // Flags the game pictures that come from the assets
    private fun markAssetsGames(realm: Realm) {
        // Rows already flagged isAssets are excluded, so repeated loads leave them alone; an empty
        // result changes nothing.
        val list = realm.where(DrawingState::class.java)
                .isNotNull("gameStatus")
                .notEqualTo("isAssets", true)
                .findAll()
        list?.forEach {
            Timber.d("SET IS_ASSETS FOR ${it.readJsonFileName()}")
            it.updateBuiltIn(true)
            it.updateAssets(true)
        }
    }


}
