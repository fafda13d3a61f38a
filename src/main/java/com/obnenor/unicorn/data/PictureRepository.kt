/*
 * Reads and updates picture and game records stored in Realm, and keeps the preview cache and the
 * on-disk pixel files in line with them. The companion object holds query builders and
 * transactional updates on Picture and Category rows. Some of its functions use a Realm the caller
 * passes in and still owns. Others open their own Realm through RealmManager.realm.use, which
 * closes it when the block ends. Instance methods add the Context needed for file storage and
 * resources, and several wrap their work in RxJava Singles. Managed objects are turned into
 * detached copies with copyFromRealm before their Realm closes. Most mutations also remove the
 * picture's preview entry from LRUCacheWrapper, keyed by the md5 of its name, so the next preview
 * is built from fresh data.
 */
package com.obnenor.unicorn.data

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.annotation.WorkerThread
import androidx.core.content.ContextCompat
import com.obnenor.unicorn.model.Pixel
import com.obnenor.unicorn.model.PixelKey
import com.obnenor.unicorn.model.PixelMap
import app.model.Category
import com.obnenor.unicorn.model2.Page
import com.obnenor.unicorn.model2.Picture
import app.model.RealmManager
import com.obnenor.unicorn.helpers.md5
import com.obnenor.unicorn.utils.LRUCacheWrapper
import com.obnenor.unicorn.utils.NextPicsConfig
import com.obnenor.unicorn.utils.PixelFileStorage
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import io.realm.RealmQuery
import io.realm.RealmResults
import io.realm.Sort
import timber.log.Timber
import java.io.File
import java.util.ArrayList
import java.util.WeakHashMap

class PictureRepository(private val context: Context) {

    companion object PictureQueries {
        /**
         * Clears only the boosted flag and drops the cached preview inside the caller's
         * transaction; an unknown id changes nothing.
         */
        @WorkerThread
        fun resetPictureProgress(realm: Realm, id: Long) {
            realm.executeTransaction { r: Realm ->
                r.where(Picture::class.java).equalTo("id", id).findFirst()?.run {
                    boosted = false
                    LRUCacheWrapper.remove(LRUCacheWrapper.previewKey(name.md5()))
                }
            }
        }

        /**
         * Returns true once the transaction commits, even when no picture has this id. It returns
         * false only when executeTransaction throws, in which case Realm rolls the transaction
         * back. For a matching picture, boosted is cleared, progress is enabled and unfinished,
         * and a missing unlock time is stamped.
         */
        fun unlockPicture(id: Long, isActiveSubscription: Boolean): Boolean {
            Timber.d("unlockPicture %d %b", id, isActiveSubscription)
            var success = false

            RealmManager.realm.use { bg ->
                try {
                    bg.executeTransaction { realm ->
                        val picture = realm.where(Picture::class.java)?.equalTo("id", id)?.findFirst()

                        picture?.let {
                            if (picture.boosted) {
                                picture.boosted = false
                            }
                            picture.progress?.let {
                                if (!it.enabled) {
                                    it.enabled = true
                                }
                                if (it.finished) {
                                    it.finished = false
                                }
                                // A zero unlockedAt is treated as unset and stamped with the current
                                // time. An existing value is kept.
                                if (it.unlockedAt == 0L) {
                                    it.unlockedAt = System.currentTimeMillis()
                                }
                                // The comparison is with false, so a null item or a null
                                // isPremiumUnlocked leaves the premium flag as it is.
                                if (isActiveSubscription && it.item?.isPremiumUnlocked == false) {
                                    it.item?.isPremiumUnlocked = true
                                    Timber.d("unlockPicture isActiveSubscription = true")
                                }
                            }
                        }
                    }
                    success = true
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.d("unlockPicture ERROR: %s", e.message)
                }
            }

            return success
        }

        /**
         * The body runs at subscription on the subscriber's thread. A null code and a game that is
         * absent or already finished both end in onError.
         */
        fun findGameByCode(gameCode: String?): Single<Category> = Single.create {
            if (gameCode != null) {
                val game = findUnfinishedGame(gameCode)
                if (game != null) {
                    it.onSuccess(game)
                } else {
                    it.onError(Throwable("No Game ($gameCode) found"))
                }
            } else {
                it.onError(Throwable("Game Code is NULL"))
            }
        }

        /**
         * Matches either a path ending in "/name.json" or the bare "name.json". For example, "cat"
         * finds "a/b/cat.json" and "cat.json" but not "bigcat.json".
         */
        fun findPictureByJsonName(realm: Realm, jsonName: String): Picture? {
            return realm.where(Picture::class.java)
                .endsWith("jsonFileName", "/$jsonName.json")
                .or()
                .equalTo("jsonFileName", "$jsonName.json")
                .findFirst()
        }

        /**
         * Only the argument is trimmed; stored remoteId values must already be trimmed to match.
         */
        fun findPictureByRemoteId(realm: Realm, remoteId: String): Picture? {
            return realm.where(Picture::class.java).equalTo("remoteId", remoteId.trim()).findFirst()
        }

        fun getGamePictures(realm: Realm, gameCode: String) =
            getGamePicturesQuery(realm, gameCode).findAll()

        fun getGamePicturesAsync(realm: Realm, gameCode: String) =
            getGamePicturesQuery(realm, gameCode).findAllAsync()

        /**
         * Pictures of one season game in ascending availableDay order. getGamePictures loads them
         * synchronously, while findAllAsync returns results that Realm fills in the background.
         */
        private fun getGamePicturesQuery(realm: Realm, gameCode: String) = realm
            .where(Picture::class.java)
            .equalTo("gameStatus.seasonGame.code", gameCode)
            .sort("gameStatus.availableDay", Sort.ASCENDING)

        /**
         * Non-built-in pictures, newest added first, with ties ordered by hash ascending.
         */
        fun getUserPicturesQuery(realm: Realm) = realm
            .where(Picture::class.java)
            .equalTo("isBuiltIn", false)
            .sort(arrayOf("added", "hash"), arrayOf(Sort.DESCENDING, Sort.ASCENDING))

        private fun getLockedPictures(realm: Realm, gameCode: String): RealmResults<Picture> =
            getLockedPicturesQuery(realm, gameCode).findAll()

        /**
         * Loads the full locked result set and then counts it.
         */
        fun countLockedPictures(realm: Realm, gameCode: String) =
            getLockedPictures(realm, gameCode).count()

        private fun getLockedPicturesQuery(realm: Realm, gameCode: String) = realm
            .where(Picture::class.java)
            .equalTo("gameStatus.seasonGame.code", gameCode)
            .equalTo("gameStatus.isLocked", true)


        /**
         * Built-in pictures that have been started, since startDrawing is greater than 0. The most
         * recently drawn come first, then the most recently started.
         */
        fun getBuiltInPicturesQuery(realm: Realm): RealmQuery<Picture> = realm.where(Picture::class.java)
            .equalTo("isBuiltIn", true)
            .greaterThan("startDrawing", 0L)
            .sort(arrayOf("lastDrawing", "startDrawing"), arrayOf(Sort.DESCENDING, Sort.DESCENDING))

        /**
         * notEqualTo(true) keeps every row whose isComplete is not true, and distinct on id keeps
         * one row per id.
         */
        fun getMyArtsUndone(realm: Realm): RealmQuery<Picture> = realm.where(Picture::class.java)
            .equalTo("isBuiltIn", true)
            .greaterThan("startDrawing", 0L)
            .notEqualTo("isComplete", true)
            .distinct("id")


        private fun getUnavailablePicturesQuery(realm: Realm, gameCode: String) = realm
            .where(Picture::class.java)
            .equalTo("gameStatus.seasonGame.code", gameCode)
            .equalTo("gameStatus.isAvailable", false)

        private fun getUnavailablePictures(realm: Realm, gameCode: String) =
            getUnavailablePicturesQuery(realm, gameCode).findAll()

        /**
         * Counts the game's pictures whose gameStatus.isAvailable is false.
         */
        fun countUnavailablePictures(realm: Realm, gameCode: String) =
            getUnavailablePictures(realm, gameCode).count()


        /**
         * A finished value of 0 marks an open game. The match is copied out, so the result stays
         * usable after use closes the Realm, which still happens on the early return.
         */
        private fun findUnfinishedGame(gameCode: String): Category? {
            RealmManager.realm.use { realm ->
                return realm.where(Category::class.java)
                    .equalTo("finished", 0L)
                    .equalTo("code", gameCode)
                    .findFirst()?.let {
                        realm.copyFromRealm(it)
                    }
            }
        }

        /**
         * Sets only progress.enabled. As in unlockPicture, success means the transaction
         * committed, not that a picture was found.
         */
        fun markPictureUnlocked(id: Long): Boolean {
            var success = false
            RealmManager.realm.use {
                try {
                    it.executeTransaction { r: Realm ->
                        r.where(Picture::class.java).equalTo("id", id).findFirst()?.run {
                            progress?.enabled = true
                        }
                    }
                    success = true
                } catch (e: Exception) {
                    e.printStackTrace()
                    success = false
                }

            }
            return success
        }

        /**
         * Restarts drawing for the picture. Both timestamps get the same current time, and
         * completed and boosted are cleared.
         */
        @WorkerThread
        fun updatePictureTimestamps(realm: Realm, id: Long) {
            realm.executeTransaction { r: Realm ->
                r.where(Picture::class.java).equalTo("id", id).findFirst()?.run {
                    completed = false
                    boosted = false
                    System.currentTimeMillis().let {
                        drawingStartedAt = it
                        lastDrawnAt = it
                    }
                    LRUCacheWrapper.remove(LRUCacheWrapper.previewKey(name.md5()))
                }
            }
        }
    }


    /**
     * Find Picture by id
     * And copy it from Realm if picture is found
     * @param id
     * @param canActivate
     * @return Picture
     */
    fun getPicture(id: Long, canActivate: Boolean): Picture? =
        RealmManager.realm.use { r ->
            findPicture(r, id)?.let {
                // The copy is made while the Realm is still open; loadStorage then runs on that
                // detached copy.
                r.copyFromRealm(it)?.also {
                    if (canActivate) {
                        it.loadStorage(context)
                    }
                }
            }
        }

    /**
     * Always passes canActivate = true, so the emitted picture has its storage loaded. No
     * scheduler is set, so it runs on the subscribing thread.
     */
    fun getPictureAsync(id: Long): Single<Picture> =
        Single.create { s: SingleEmitter<Picture> ->
            getPicture(id, true)?.let { s.onSuccess(it) } ?: s.onError(Throwable("Picture is NULL"))
        }

    fun resetPictureAsync(id: Long): Single<Long> =
        Single.create { s: SingleEmitter<Long> ->
            RealmManager.realm.use { realm ->
                realm.executeTransaction { r: Realm ->
                    r.where(Picture::class.java).equalTo("id", id).findFirst()?.run {
                        // Progress timing fields are zeroed and the finishSource is cleared before the
                        // drawn pixels are wiped below.
                        lastDrawnAt = 0
                        drawingStartedAt = 0
                        finishNow = false
                        finishSource = null
                        LRUCacheWrapper.remove(
                            LRUCacheWrapper.previewKey(
                                name.md5()
                            )
                        )
                        r.copyToRealmOrUpdate(this)
                    }
                }
            }
            // The id is emitted whether or not a picture matched, so the empty pixel map below is
            // written in either case.
            s.onSuccess(id)
        }
            .subscribeOn(Schedulers.io())
            .doOnSuccess {
                // Replaces the stored drawn pixels for this id with an empty map, on the io thread
                // after the reset commits.
                PixelFileStorage.savePixelMap(context, WeakHashMap<PixelKey, Pixel>(), Picture.fileNameFor(it))
            }

    fun resetGameByCode(gameCode: String) {
        // Does nothing when no category has the trimmed code.
        RealmManager.realm.use { realm ->
            realm.executeTransaction { r: Realm ->
                val code = gameCode.trim()
                // The code is trimmed before lookup, and finished = 0 (finishedAt) marks the game as reset.
                r.where(Category::class.java).equalTo("code", code).findFirst()?.run {
                    finishedAt = 0
                }
            }
        }
    }

    /**
     * Exact float equality. For example, 3 of 3 finished gives 1.0 × 100 = 100.0 and true. A null
     * code or a game with no pictures gives progress 0 and false.
     */
    fun isGameCompleted(gameCode: String?) = getCompletionStats(gameCode).progress == 100.0F

    /**
     * Delegates to the pixel map, which writes its drawn colours using this repository's Context.
     */
    fun preparePixelSet(pixelSet: PixelMap) = pixelSet.saveDrawnColors(context)

    fun deleteAndReloadPicture(id: Long): Single<Boolean> =
        Single.create { s: SingleEmitter<Boolean> ->
            RealmManager.realm.use { realm ->
                var success = true
                try {
                    realm.executeTransaction { r: Realm ->
                        r.where(Picture::class.java).equalTo("id", id).findFirst()?.run {
                            LRUCacheWrapper.remove(LRUCacheWrapper.previewKey(name.md5()))
                            deleteFromRealm()
                        }
                    }
                } catch (e: Exception) {
                    // The exception is swallowed, and the failure is reported only through a false
                    // result.
                    success = false
                } finally {
                    realm.close()
                    // Emitting from finally means the Single always succeeds, carrying true or
                    // false, and never calls onError for a failed delete.
                    s.onSuccess(success)
                }
            }
        }
            .subscribeOn(Schedulers.io())
            .doOnSuccess { deleted ->
                // Runs only for a true result. It overwrites the stored drawn pixels for this id
                // with an empty map.
                if (deleted) PixelFileStorage.savePixelMap(context, WeakHashMap<PixelKey, Pixel>(), Picture.fileNameFor(id))
            }
            .observeOn(Schedulers.io())


    /**
     * Update Picture flag in a transaction
     * @param id
     * @param isFinished
     */
    fun setPictureFlag(id: Long, isFinished: Boolean) {
        // Opens and commits its own transaction around a single flag. The preview is removed after
        // the commit, and an unknown id does nothing.
        RealmManager.realm.use {
            findPicture(it, id)?.let { p ->
                it.beginTransaction()
                p.finishNow = isFinished
                it.commitTransaction()
                LRUCacheWrapper.remove(LRUCacheWrapper.previewKey(p.name.md5()))
            }
        }
    }

    /**
     * Unlock game picture in a transaction
     * @param id
     * @param isActiveSubscription
     * @return whether the transaction succeeded
     */
    fun unlockPictureAsync(id: Long, isActiveSubscription: Boolean): Single<Boolean> =
        Single.create { s: SingleEmitter<Boolean> ->
            s.onSuccess(PictureQueries.unlockPicture(id, isActiveSubscription))
        }

    fun getCacheDirectory(): File {
        // Returns the export video file supplied by PixelFileStorage.
        return PixelFileStorage.getExportVideoFile(context)
    }

    // Resources
    fun getDrawable(id: Int): Drawable? {
        return ContextCompat.getDrawable(context, id)
    }

    fun loadBitmaps(list: List<String>): List<Bitmap> {
        return PixelFileStorage.loadBitmaps(context, list)
    }

    /**
     * Counts a game's pictures and how many have finishNow set, treating a null flag as
     * unfinished. For example, 5 pictures with 2 finished gives GameProgress(5, 2, 40.0). A null
     * code returns all zeros without opening Realm.
     */
    fun getCompletionStats(gameCode: String?): GameProgress {
        if (gameCode == null) {
            return GameProgress(0, 0, 0f)
        }
        var all = 0
        var completed = 0
        RealmManager.realm.use {
            val pics: RealmResults<Picture> = getGamePictures(it, gameCode)
            for (p: Picture? in pics) {
                all++
                if (p?.finishNow ?: false) {
                    completed++
                }
            }
        }
        // With no pictures, 0f / 0 is NaN in float division, and the next line maps it to 0.
        val rawProgress = completed.toFloat() / all * 100
        val correctProgress = if (rawProgress.isNaN()) 0.0F else rawProgress
        return GameProgress(all, completed, correctProgress)
    }

    /**
     * Returns 0 when there is no started, incomplete built-in picture. Otherwise it returns the
     * pictureId field, not the row id, of the one with the latest lastDrawing.
     */
    fun getLastDrawnPictureId(): Long {
        var pictureId = 0.toLong()
        RealmManager.realm.use { realm ->
            val list = getMyArtsUndone(realm).findAll()
            if (list.size > 0) {
                list.sort("lastDrawing", Sort.DESCENDING)?.first()?.let {
                    pictureId = it.pictureId
                }
            }
        }
        return pictureId
    }

    fun findPicture(realm: Realm, id: Long): Picture? {
        return realm.where(Picture::class.java).equalTo("id", id).findFirst()
    }

    fun findPicturePair(
        calendarPictureId: Long,
        config: NextPicsConfig,
        excludeIds: List<Long>
    ): Pair<Picture?, Picture?> {
        // If the first pick is null, both halves are null. The second pick adds the first's
        // pictureId to the exclusions and may itself be null.
        return pickRandomPicture(calendarPictureId, config.isFirstPremium, excludeIds)?.let {
            // first
            Pair(
                it,
                pickRandomPicture(
                    calendarPictureId,
                    config.isSecondPremium,
                    excludeIds + it.pictureId
                )
            )
        } ?: Pair(null, null)
    }

    /**
     * Of the game's pictures with an unlockTime of 0, returns a detached copy of the one with the
     * lowest availableDay, or null.
     */
    fun findNextGamePicture(gameCode: String): Picture? {
        RealmManager.realm.use { realm ->
            return realm.where(Picture::class.java)
                .equalTo(
                    "gameStatus.seasonGame.code",
                    gameCode
                )
                .equalTo("gameStatus.unlockTime", 0L)
                .sort("gameStatus.availableDay", Sort.ASCENDING)
                .findFirst()?.let {
                    realm.copyFromRealm(it)
                }
        }
    }

    // Category of the picture other than "new"
    private fun findNewCategoryId(id: Long): String? {
        // Returns the name of the first Page that links this picture and whose categoryId is not
        // "new", or null when none does.
        RealmManager.realm.use { realm ->
            return realm.where(Page::class.java)
                .equalTo("picture.id", id)
                .notEqualTo("categoryId", "new")
                .findFirst()?.name
        }
    }

    /**
     * Picks an unstarted picture with the given premium flag from pages whose categoryId equals
     * the value found by findNewCategoryId. It falls back to pickRandomAvailablePicture when that
     * value is null, when there are no candidates, or when the pick is null.
     */
    private fun pickRandomPicture(
        calendarPictureId: Long,
        isPremium: Boolean,
        skipIds: List<Long>
    ): Picture? {
        var randomPic: Picture? = null
        findNewCategoryId(calendarPictureId)?.let { newPuzzleCode ->
            RealmManager.realm.use { r ->
                val query = r.where(Page::class.java)
                    .equalTo("categoryId", newPuzzleCode)
                    .equalTo("picture.startDrawing", 0L)
                    .equalTo("picture.isPremium", isPremium)
                // Each skipped id adds another ANDed notEqualTo condition to the query.
                for (i in skipIds) {
                    query.notEqualTo("picture.id", i)
                }
                val matches = ArrayList<Picture>()
                for (p in query.findAll()) {
                    p?.picture?.let {
                        matches.add(r.copyFromRealm(it))
                    }
                }
                // random() throws on an empty list, so an empty candidate list goes straight to
                // the wider fallback.
                randomPic = try { matches.random() } catch (e: Exception) {
                    pickRandomAvailablePicture(isPremium, skipIds)
                }
            }
        }
        return randomPic ?: pickRandomAvailablePicture(isPremium, skipIds)
    }

    /**
     * Chooses from every unstarted picture with the given premium flag that has a gameStatus,
     * minus excludeIds. The chosen picture is returned as a detached copy, or null when nothing
     * matches.
     */
    fun pickRandomAvailablePicture(isPremium: Boolean, excludeIds: List<Long> = emptyList()): Picture? {
        var randomPic: Picture? = null
        RealmManager.realm.use { r ->
            val query = r.where(Picture::class.java)
                .equalTo("isPremium", isPremium)
                .equalTo("startDrawing", 0L)
                .isNotNull("gameStatus")

            excludeIds.forEach {
                query.notEqualTo("id", it)
            }
            val finalResult = query.findAll()
            // Checking the size first keeps random() from running on an empty result.
            if (finalResult != null && finalResult.size != 0) {
                try {
                    randomPic = r.copyFromRealm(finalResult.random())
                } catch (e: Exception) {

                }
            }

        }
        return randomPic;
    }
}
