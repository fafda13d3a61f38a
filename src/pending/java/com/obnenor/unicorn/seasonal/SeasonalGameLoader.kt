package com.obnenor.unicorn.seasonal

import android.content.Context
import com.obnenor.unicorn.data.PictureRepository
import com.obnenor.unicorn.helpers.fileNameWithoutExtension
import com.obnenor.unicorn.helpers.md5
import com.obnenor.unicorn.helpers.nextId
import app.model.Category
import com.obnenor.unicorn.model2.Picture
import com.obnenor.unicorn.model2.Progress
import com.obnenor.unicorn.model2.RealmManager
import com.obnenor.unicorn.ui.catalog.Catalog
import com.obnenor.unicorn.utils.PixelFileStorage
import com.obnenor.unicorn.utils.TimeUtils
import com.google.gson.Gson

abstract class SeasonalGameLoader(private val appContext: Context, private val appDataModel: PictureRepository) {

    protected abstract fun getInfoAssetPath(): String

    fun selectGame(code: String) {
        appDataModel.resetGameByCode(code)
    }

    /**
     * Any failure is only printed and never rethrown. The Realm is closed in every case.
     */
    protected fun loadGame(gameWeight: Int, availableFrom: Long = 0L) {
        val realm = RealmManager.realm
        try {
            val jsonGame = PixelFileStorage.instance.readAssetText(appContext, getInfoAssetPath())
            val gameInfo = Gson().fromJson<Catalog>(jsonGame, Catalog::class.java)
            // A null parse result, such as from an empty asset, leaves the database untouched.
            if (gameInfo != null) {
                val existing = realm.J0(Category::class.java).k("code", gameInfo.code).r() ?: Category()
                // Must be read before initGameIfNew assigns an id, because it decides between a
                // full insert and the asset refresh.
                val newGame = existing.id == 0L
                h.a.a.a_4.a("UPDATE_GAME " + gameInfo.code)
                realm.w0 { r -> initGameIfNew(existing, gameWeight, gameInfo, availableFrom, r) }
                // Pictures are written only for a new game, each in its own transaction. An
                // existing game only has its asset pictures re-marked.
                if (newGame) {
                    for (index in gameInfo.pictures.indices) {
                        realm.w0 { r -> upsertGamePicture(gameInfo, index, existing, r) }
                    }
                } else {
                    realm.w0 { r -> markAssetsDownloaded(r) }
                }
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        } finally {
            realm.close()
        }
    }

    private fun initGameIfNew(existing: Category, gameWeight: Int, gameInfo: Catalog, availableFrom: Long, r: io.realm.z) {
        // Weight is updated on every load; id, key, availableFrom and added are set only for a new
        // category.
        existing.weight = gameWeight
        if (existing.id == 0L) {
            existing.id = nextId(r, Category::class.java)
            existing.key = gameInfo.code
            // 0 — дата доступности считается от текущего времени
            existing.availableFrom = if (availableFrom == 0L) TimeUtils.instance.calculateAvailableFrom(System.currentTimeMillis()) else availableFrom
            existing.added = 0
        }
    }

    private fun upsertGamePicture(gameInfo: Catalog, index: Int, existing: Category, r: io.realm.z) {
        val p = gameInfo.pictures[index]
        val existingPicture = PictureRepository.queries.findPictureByJsonName(r, p.path.fileNameWithoutExtension)
        val newPicture = Picture()
        // Reuses the pictureId of a picture with the same json name, so a reload keeps that id
        // instead of taking a new one.
        newPicture.pictureId = existingPicture?.pictureId ?: nextId(r, Picture::class.java)
        newPicture.name = p.path
        // Folder name is the MD5 of the picture path.
        newPicture.folder = newPicture.name.md5()
        newPicture.ready = true
        newPicture.finishNow = false
        newPicture.boosted = false
        newPicture.paid = true
        newPicture.startTime = System.currentTimeMillis()
        val progress = Progress()
        progress.item = existing
        // Copied from the info JSON's daysBeforeAvailable for this picture.
        progress.count = p.daysBeforeAvailable
        // Only the first picture starts enabled.
        progress.enabled = index == 0
        progress.finished = true
        progress.duration = 0L
        newPicture.progress = progress
        r.G0(newPicture)
        h.a.a.a_4.a("UPDATE_GAME_PICTURE " + newPicture.name)
    }

    private fun markAssetsDownloaded(r: io.realm.z) {
        for (p in r.J0(Picture::class.java).A("gameStatus").E("isAssets", true).p() ?: return) {
            h.a.a.a_4.a("SET IS_ASSETS FOR " + p.name);
            p.ready = true
            p.paid = true
        }
    }

}
