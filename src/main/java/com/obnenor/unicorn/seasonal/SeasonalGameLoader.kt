/*
 * Puts a seasonal game into Realm from a JSON info asset, whose path each subclass supplies.
 * loadGame reads and parses the asset with Gson, then finds or creates the Category by code and
 * sets its weight and first-time fields. For a category seen for the first time it writes one
 * Picture with Progress per entry in the JSON. Otherwise it marks matching stored pictures as
 * ready and from assets. Each step runs in its own transaction, any exception is printed and
 * swallowed, and the Realm is closed in every case.
 */
package com.obnenor.unicorn.seasonal

import android.content.Context
import com.obnenor.unicorn.data.PictureRepository
import com.obnenor.unicorn.helpers.fileNameWithoutExtension
import com.obnenor.unicorn.helpers.md5
import com.obnenor.unicorn.helpers.getNextId
import app.model.Category
import com.obnenor.unicorn.model2.Picture
import com.obnenor.unicorn.model2.Progress
import com.obnenor.unicorn.model2.RealmManager
import app.gameinfo.GameInfo
import com.obnenor.unicorn.utils.PixelFileStorage
import com.obnenor.unicorn.utils.TimeUtils
import com.google.gson.Gson
import io.realm.Realm
import timber.log.Timber

abstract class SeasonalGameLoader(private val appContext: Context, private val appDataModel: PictureRepository) {

    protected abstract fun getInfoAssetPath(): String

    /**
     * Hands the reset of the game with this code to the repository.
     */
    fun selectGame(code: String) {
        appDataModel.resetGameByCode(code)
    }

    /**
     * An availableFrom of 0 means the activation time comes from the adjusted current time.
     */
    protected fun loadGame(gameWeight: Int, availableFrom: Long = 0L) {
        val realm = RealmManager.realm
        try {
            val jsonGame = PixelFileStorage.readAssetText(appContext, getInfoAssetPath())
            val gameInfo = Gson().fromJson<GameInfo>(jsonGame, GameInfo::class.java)
            if (gameInfo != null) {
                // Looked up by code; when none is found, a new unsaved Category takes its place.
                val existing = realm.where(Category::class.java).equalTo("code", gameInfo.code).findFirst() ?: Category()
                // Captured before the first transaction because initGameIfNew assigns
                // seasonGameId, and a check made afterwards would always see a category that is
                // not new.
                val newGame = existing.seasonGameId == 0L
                Timber.d("UPDATE_GAME " + gameInfo.code)
                realm.executeTransaction { r -> initGameIfNew(existing, gameWeight, gameInfo, availableFrom, r) }
                if (newGame) {
                    // One transaction per picture, so if one throws, the pictures before it stay
                    // committed and the rest are skipped.
                    for (index in gameInfo.pictures.indices) {
                        realm.executeTransaction { r -> upsertGamePicture(gameInfo, index, existing, r) }
                    }
                } else {
                    realm.executeTransaction { r -> markAssetsDownloaded(r) }
                }
            }
        } catch (ex: java.lang.Exception) {
            // The failure is only printed; the caller gets no signal and the method returns
            // normally.
            ex.printStackTrace()
        } finally {
            realm.close()
        }
    }

    private fun initGameIfNew(existing: Category, gameWeight: Int, gameInfo: GameInfo, availableFrom: Long, r: Realm) {
        // Weight is updated on every load; id, key, availableFrom and seasonGameId are set only for a new
        // category.
        existing.weight = gameWeight
        if (existing.seasonGameId == 0L) {
            existing.seasonGameId = r.getNextId(Category::class.java)
            existing.theme = gameInfo.code
            // 0 — дата доступности считается от текущего времени
            existing.activatedAt = if (availableFrom == 0L) TimeUtils.instance.adjust(System.currentTimeMillis()) else availableFrom
            existing.finishedAt = 0
        }
    }

    private fun upsertGamePicture(gameInfo: GameInfo, index: Int, existing: Category, r: Realm) {
        val p = gameInfo.pictures[index]
        val existingPicture = PictureRepository.findPictureByJsonName(r, p.fileName.fileNameWithoutExtension())
        val newPicture = Picture()
        // Takes the id of a stored picture whose JSON name matches the file name without
        // extension, so copyToRealmOrUpdate replaces that row instead of adding a duplicate.
        newPicture.pictureId = existingPicture?.pictureId ?: r.getNextId(Picture::class.java)
        newPicture.name = p.fileName
        newPicture.nameHash = newPicture.name.md5()
        newPicture.ready = true
        newPicture.finishNow = false
        newPicture.boosted = false
        newPicture.fromAssets = true
        // Set to the current time on every upsert, including when an existing picture is replaced.
        newPicture.addedAt = System.currentTimeMillis()
        val progress = Progress()
        progress.item = existing
        // Copied from the info JSON's level for this picture.
        progress.count = p.level
        // Only the first picture in the JSON order is enabled, and every picture is stored as
        // finished with unlockedAt 0.
        progress.enabled = index == 0
        progress.finished = true
        progress.unlockedAt = 0L
        newPicture.progress = progress
        r.copyToRealmOrUpdate(newPicture)
        Timber.d("UPDATE_GAME_PICTURE " + newPicture.name)
    }

    private fun markAssetsDownloaded(r: Realm) {
        // Picks pictures whose gameStatus is not null and whose isAssets field is not true; a null
        // result ends the method without changes.
        for (p in r.where(Picture::class.java).isNotNull("gameStatus").notEqualTo("isAssets", true).findAll() ?: return) {
            Timber.d("SET IS_ASSETS FOR " + p.name);
            p.ready = true
            p.fromAssets = true
        }
    }

}
