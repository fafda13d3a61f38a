/*
 * Stores and reads picture and game records in Realm, and keeps the on-disk pixel files and the
 * preview bitmap cache in step with them. Most instance methods open their own Realm from
 * RealmManager with use, run a query or transaction, and copy objects out with copyFromRealm
 * before that Realm closes. Any method that changes how a picture looks also removes its preview
 * entry from LRUCacheWrapper, keyed by the JSON file name. Companion query builders take the
 * caller's Realm, so the caller owns its lifetime and any transaction. Random picks look in the
 * seed picture's category first and fall back to the whole pool.
 */
package app.picture

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.annotation.WorkerThread
import androidx.core.content.ContextCompat
import app.model.Category
import app.model.DrawingState
import app.model.PixelEntry
import app.model.RealmManager
import com.obnenor.unicorn.utils.AppFileStore
import com.obnenor.unicorn.utils.LRUCacheWrapper
import com.obnenor.unicorn.data.GameProgress
import com.obnenor.unicorn.utils.NextPicsConfig
import game.pixels.PixelGrid
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import io.realm.RealmQuery
import io.realm.RealmResults
import io.realm.Sort
import java.io.File
import java.util.WeakHashMap
import timber.log.Timber

class PictureRepository(private val context: Context) {

    /**
     * Runs on the Realm opened here and closed by use, and emits the id only after the transaction
     * commits; an exception from the transaction leaves Single.create and reaches subscribers as
     * onError.
     */
    private fun resetDrawnDataSubscribe(id: Long, e: SingleEmitter<Long>) {
        RealmManager.realm.use { realm ->
            realm.executeTransaction { clearDrawnData(id, it) }
        }
        e.onSuccess(id)
    }

    /**
     * Does nothing when no picture has this id; otherwise zeroes both drawing timestamps, marks
     * the picture incomplete and clears who finished it, so it counts as never started.
     */
    private fun clearDrawnData(id: Long, realm: Realm) {
        realm.where(DrawingState::class.java).equalTo("id", id).findFirst()?.let { picture ->
            picture.updateLastDrawing(0L)
            picture.updateStartDrawing(0L)
            picture.updateComplete(false)
            picture.updateFinishedBy(null)
            // The preview is keyed by the JSON file name, so the cached thumbnail would keep
            // showing the old drawing if it were not removed here.
            LRUCacheWrapper.remove(LRUCacheWrapper.previewKey(picture.readJsonFileName()))
            realm.copyToRealmOrUpdate(picture)
        }
    }

    /**
     * The database reset runs on the io scheduler; doOnSuccess then empties the pixel file, so the
     * file is cleared only after the transaction has succeeded.
     */
    fun resetDrawnData(id: Long): Single<Long> {
        return (Single.create<Long> { e: SingleEmitter<Long> ->
            resetDrawnDataSubscribe(id, e)
        }
                ).subscribeOn(Schedulers.io())
                .doOnSuccess { onClearDrawnData(id) }
    }

    /**
     * Progress is exactly 100f only when completed equals count, e.g. 4 of 4 gives 1.0 * 100; a
     * game with no pictures yields 0 and so is never complete.
     */
    fun isGameCompleted(gameCode: String?): Boolean = getGameProgress(gameCode).progress == 100f

    private fun onClearDrawnData(id: Long) {
        // Writing an empty map to the picture's pixel path wipes the saved strokes on disk.
        AppFileStore.savePixelMap(context = context, pixels = WeakHashMap(), path = DrawingState.formatFileName(id))
    }

    /**
     * Failures come out as false rather than onError, and the pixel file is emptied only when the
     * delete reported true.
     */
    fun deletePicture(id: Long): Single<Boolean> =
            (Single.create<Boolean> { e: SingleEmitter<Boolean> ->
                deletePictureOnSubscribe(id, e)
            }).subscribeOn(Schedulers.io())
                    .doOnSuccess { deleted -> if (deleted) onPictureDeleted(id) }
                    .observeOn(Schedulers.io())

    private fun onPictureDeleted(id: Long) {
        AppFileStore.savePixelMap(context = context, pixels = WeakHashMap(), path = DrawingState.formatFileName(id))
    }

    private fun deletePictureOnSubscribe(id: Long, e: SingleEmitter<Boolean>) {
        RealmManager.realm.use {
            // A missing id still emits true, because the transaction finds nothing and throws
            // nothing; any exception inside the transaction becomes false.
            e.onSuccess(
                    try {
                        it.executeTransaction { entry: Realm ->
                            deletePictureInRealm(id, entry)
                        }
                        true
                    } catch (ex: Exception) {
                        false
                    } finally {
                        it.close()
                    }
            )
        }
    }

    /**
     * The preview key is read before deleteFromRealm because a deleted Realm object can no longer
     * be read.
     */
    private fun deletePictureInRealm(id: Long, realm: Realm) {
        realm.where(DrawingState::class.java).equalTo("id", id).findFirst()?.let { picture ->
            LRUCacheWrapper.remove(LRUCacheWrapper.previewKey(picture.readJsonFileName()))
            picture.deleteFromRealm()
        }
    }

    /**
     * Runs synchronously on the calling thread in its own transaction.
     */
    fun resetGame(gameCode: String) {
        RealmManager.realm.use {
            it.executeTransaction { r -> markGameUnfinished(gameCode, r) }
        }
    }

    private fun markGameUnfinished(gameCode: String, r: Realm) {
        // The code is trimmed, so stray spaces around it still match; when no category matches,
        // nothing changes.
        r.where(Category::class.java).equalTo("code", gameCode.trim()).findFirst()?.finishedAt = 0L
    }

    fun getPixelSetBitmaps(pixelSet: PixelGrid): Single<Boolean> = pixelSet.saveAsync(context)

    /**
     * The picture comes from the Realm opened here, so the whole write and the cache removal have
     * to finish inside use.
     */
    fun setPictureState(id: Long, state: Boolean) {
        RealmManager.realm.use { realm ->
            findPicture(realm, id)?.let { picture ->
                realm.beginTransaction()
                picture.updateComplete(state)
                realm.commitTransaction()
                LRUCacheWrapper.remove(LRUCacheWrapper.previewKey(picture.readJsonFileName()))
            }
        }
    }

    /**
     * No scheduler is set, so the Realm work runs on whatever thread subscribes; unlockPicture
     * catches its own exceptions, so this always emits a Boolean.
     */
    fun unlockPictureAsync(id: Long, isActiveSubscription: Boolean): Single<Boolean> =
            Single.create { e: SingleEmitter<Boolean> ->
                unlockPictureOnSubscribe(id, isActiveSubscription, e)
            }

    private fun unlockPictureOnSubscribe(id: Long, isActiveSubscription: Boolean, e: SingleEmitter<Boolean>) {
        e.onSuccess(unlockPicture(id, isActiveSubscription))
    }

    val picturesDirectory: File
        get() = AppFileStore.getExportVideoFile(context)

    fun getDrawable(resId: Int): Drawable? = ContextCompat.getDrawable(context, resId)

    /**
     * A null code gives an all-zero result without touching Realm.
     */
    fun getGameProgress(gameCode: String?): GameProgress {
        if (gameCode == null) return GameProgress(0, 0, 0.0f)
        var count = 0
        var completed = 0
        RealmManager.realm.use {
            getGamePictures(it, gameCode).forEach { pictureState: DrawingState ->
                count++
                if (pictureState.checkComplete()) {
                    completed++
                }
            }
        }
        // Example: 3 complete of 4 gives 0.75 * 100 = 75f; with no pictures 0f / 0f is NaN, which
        // the next line turns into 0.
        val progress = (completed.toFloat() / count.toFloat()) * 100
        return GameProgress(count, completed, if (progress.isNaN()) 0.0f else progress)
    }

    /**
     * Picks the unfinished, started built-in picture with the newest lastDrawing and reads its id
     * while the Realm is still open; returns 0 when there is none.
     */
    fun getLastUndonePixelId(): Long = RealmManager.realm.use {
        getMyArtsUndone(it).findAll()
                .takeIf { results -> results.size > 0 }
                ?.sort("lastDrawing", Sort.DESCENDING)
                ?.firstOrNull()
                ?.readPixelId()
                ?: 0L
    }

    /**
     * Returns a managed object that is valid only while the given Realm stays open.
     */
    fun findPicture(realm: Realm, id: Long): DrawingState? =
            realm.where(DrawingState::class.java)
                    .equalTo("id", id)
                    .findFirst()

    /**
     * The second pick excludes the first pick's id, so the two differ; if the first pick fails,
     * both are null, and the second alone may still be null.
     */
    fun pickRandomPair(pictureId: Long, config: NextPicsConfig, excludeIds: List<Long>): Pair<DrawingState?, DrawingState?> =
        pickRandomPicture(pictureId, config.isFirstPremium, excludeIds)
            ?.let { first ->
                first to pickRandomPicture(
                    pictureId = pictureId,
                    isPremium = config.isSecondPremium,
                    excludeIds = excludeIds.plus(first.readPixelId())
                )
            }
            ?: (null to null)

    /**
     * Entries in the "new" category are skipped so that the picture's own category is used even
     * when it is also listed as new.
     */
    private fun findCategoryId(pictureId: Long): String? = RealmManager.realm.use { realm ->
        realm.where(PixelEntry::class.java)
                .equalTo("picture.id", pictureId)
                .notEqualTo("categoryId", "new")
                .findFirst()
                ?.readCategoryId()
    }

    private fun pickRandomPicture(pictureId: Long, isPremium: Boolean, excludeIds: List<Long>): DrawingState? {
        val categoryId = findCategoryId(pictureId)
        // Only unstarted pictures (startDrawing 0) with the requested premium flag are candidates,
        // so pictures already begun are never offered.
        if (categoryId != null) {
            val picture = RealmManager.realm.use { realm ->
                val query = realm.where(PixelEntry::class.java)
                        .equalTo("categoryId", categoryId)
                        .equalTo("picture.startDrawing", 0L)
                        .equalTo("picture.isPremium", isPremium)
                // Each notEqualTo is ANDed onto the query, so every excluded id narrows the set
                // further.
                if (excludeIds.isNotEmpty()) {
                    for (excludeId in excludeIds) {
                        query.notEqualTo("picture.id", excludeId)
                    }
                }
                val pictures = ArrayList<DrawingState>()
                for (categoryPicture in query.findAll()) {
                    // Copies are taken so the chosen picture stays usable after use closes the
                    // Realm.
                    categoryPicture?.readState()?.let { pictures.add(realm.copyFromRealm(it)) }
                }
                try {
                    // random() throws on an empty list, which sends control to the pool-wide
                    // search instead.
                    pictures.random()
                } catch (e: Exception) {
                    // no matching picture in the same category
                    findRandomPicture(isPremium, excludeIds)
                }
            }
            if (picture != null) return picture
        }
        // Reached when the seed picture has no category entry other than "new", or when the
        // category search returned null.
        return findRandomPicture(isPremium, excludeIds)
    }

    /**
     * Only pictures without a gameStatus qualify, so season game pictures never come from this
     * pool.
     */
    fun findRandomPicture(isPremium: Boolean, excludeIds: List<Long> = emptyList()): DrawingState? =
            RealmManager.realm.use { realm ->
                val query = realm.where(DrawingState::class.java)
                        .equalTo("isPremium", isPremium)
                        .equalTo("startDrawing", 0L)
                        .isNull("gameStatus")
                if (excludeIds.isNotEmpty()) {
                    for (excludeId in excludeIds) {
                        query.notEqualTo("id", excludeId)
                    }
                }
                val results = query.findAll()
                if (results == null || results.size == 0) {
                    // Leaves the use block with null, and use still closes the Realm.
                    return@use null
                }
                try {
                    realm.copyFromRealm(results.random())
                } catch (e: Exception) {
                    null
                }
            }

    /**
     * Among this game's pictures, returns a copy of the one with the earliest availableDay whose
     * unlockTime is still 0, which unlockPictureInRealm sets on first unlock.
     */
    fun findNextPicture(gameCode: String): DrawingState? = RealmManager.realm.use { r ->
        r.where(DrawingState::class.java)
                .equalTo("gameStatus.seasonGame.code", gameCode)
                .equalTo("gameStatus.unlockTime", 0L)
                .sort("gameStatus.availableDay", Sort.ASCENDING)
                .findFirst()
                ?.let { r.copyFromRealm(it) }
    }

    /**
     * The copy is detached from the Realm, so it can be changed, and exportToFile run on it, after
     * the Realm closes.
     */
    fun getPicture(id: Long, loadPixelsFromJSON: Boolean): DrawingState? {
        return RealmManager.realm.use {
            findPicture(it, id)
                    ?.let { managedPicture ->
                        it.copyFromRealm(managedPicture).apply {
                            if (loadPixelsFromJSON) this.exportToFile(context)
                        }
                    }
        }
    }

    fun loadPicture(id: Long): Single<DrawingState> =
            Single.create { e: SingleEmitter<DrawingState> ->
                emitPictureOnSubscribe(id, e)
            }

    /**
     * A missing picture becomes an onError instead of an emission, since a Single cannot emit
     * null.
     */
    private fun emitPictureOnSubscribe(id: Long, e: SingleEmitter<DrawingState>) {
        getPicture(id, true)
                ?.let(e::onSuccess)
                ?: e.onError(Throwable("Picture is NULL"))
    }

    fun loadBitmaps(list: List<String>): List<Bitmap?> {
        return AppFileStore.loadBitmaps(context, list)
    }

    companion object {

        /**
         * The caller supplies the Realm and must be on a worker thread; a nonzero startDrawing
         * puts the picture into the built-in and undone queries and keeps it out of random picks.
         */
        @WorkerThread
        fun resetPicture(realm: Realm, id: Long) {
            realm.executeTransaction {
                resetPictureInRealm(id, it)
            }
        }

        /**
         * Runs in a transaction on the caller's Realm.
         */
        @WorkerThread
        fun lockPicture(realm: Realm, id: Long) {
            realm.executeTransaction { lockPictureInRealm(id, it) }
        }

        private fun lockPictureInRealm(id: Long, realm: Realm) {
            // Clears the premium flag and drops the cached preview; a missing id changes nothing.
            realm.where(DrawingState::class.java).equalTo("id", id).findFirst()?.let { picture ->
                picture.updatePremium(false)
                LRUCacheWrapper.remove(LRUCacheWrapper.previewKey(picture.readJsonFileName()))
            }
        }

        private fun resetPictureInRealm(id: Long, realm: Realm) {
            realm.where(DrawingState::class.java).equalTo("id", id).findFirst()?.let { picture ->
                picture.updateHidden(false)
                picture.updatePremium(false)
                // The same instant is used for both timestamps, so a newly reset picture sorts as
                // the latest drawn.
                val now = System.currentTimeMillis()
                picture.updateStartDrawing(now)
                picture.updateLastDrawing(now)
                LRUCacheWrapper.remove(LRUCacheWrapper.previewKey(picture.readJsonFileName()))
            }
        }

        /**
         * Each flag is written only when it differs, and unlockTime is set only while still 0, so
         * a repeat unlock keeps the first unlock time.
         */
        private fun unlockPictureInRealm(id: Long, isActiveSubscription: Boolean, realm: Realm) {
            realm.where(DrawingState::class.java).equalTo("id", id).findFirst()?.apply {
                if (this.checkPremium()) {
                    this.updatePremium(false)
                }

                this.fetchSession()?.apply {
                    if (!this.checkAvailable()) {
                        this.updateAvailable(true)
                    }
                    if (this.checkLocked()) {
                        this.updateLocked(false)
                    }

                    if (this.fetchUnlockTime() == 0L) {
                        this.updateUnlockTime(System.currentTimeMillis())
                    }

                    // With an active subscription the season game becomes premium-unlocked; a null
                    // season game is skipped.
                    if (isActiveSubscription) {
                        if (this.fetchSeasonGame()?.isPremiumUnlocked == false) {
                            this.fetchSeasonGame()?.isPremiumUnlocked = true
                            Timber.d("unlockPicture isActiveSubscription = true")
                        }
                    }
                }
            }
        }

        /**
         * Returns a detached copy so the category outlives the Realm that use closes.
         */
        private fun findUnfinishedGameOrNull(gameCode: String): Category? =
                RealmManager.realm.use { realm ->
                    realm
                            .where(Category::class.java)
                            .equalTo("finished", 0L)
                            .equalTo("code", gameCode)
                            .findFirst()
                            ?.let { realm.copyFromRealm(it) }
                }

        fun findGame(gameCode: String?): Single<Category> =
                Single.create { e: SingleEmitter<Category> -> findGameOnSubscribe(gameCode, e) }

        /**
         * The two error messages tell a null code apart from a code that matched no unfinished
         * game.
         */
        private fun findGameOnSubscribe(gameCode: String?, e: SingleEmitter<Category>) {
            gameCode?.let { code ->
                findUnfinishedGameOrNull(code)
                        ?.let(e::onSuccess)
                        ?: e.onError(Throwable("No Game ($code) found"))
            } ?: e.onError(Throwable("Game Code is NULL"))
        }

        /**
         * executeTransaction rolls back when the block throws, so false means nothing was written;
         * true is returned even when no picture has this id.
         */
        fun unlockPicture(id: Long, isActiveSubscription: Boolean): Boolean {
            Timber.d("unlockPicture %d %b", id, isActiveSubscription)
            var result = false
            RealmManager.realm.use { realm ->
                try {
                    realm.executeTransaction { realm1: Realm ->
                        unlockPictureInRealm(id, isActiveSubscription, realm1)
                    }
                    result = true
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.d("unlockPicture ERROR: %s", e.message)
                }
            }
            return result
        }

        /**
         * Matches a stored file name with or without a leading slash.
         */
        fun findPictureByJsonName(realm: Realm, jsonName: String) = realm
                .where(DrawingState::class.java)
                .equalTo("jsonFileName", "/$jsonName.json")
                .or()
                .equalTo("jsonFileName", "$jsonName.json")
                .findFirst()

        /**
         * Check if picture with specified [remoteId] exists in local database.
         *
         * @param remoteId of picture that needs to be checked.
         * @return picture if it really exists in local db.
         */
        fun findPictureByRemoteId(realm: Realm, remoteId: String) =
                realm.where(DrawingState::class.java)
                        .equalTo("remoteId", remoteId.trim())
                        .findFirst()

        fun getGamePictures(realm: Realm, gameCode: String): RealmResults<DrawingState> = getGamePicturesQuery(realm, gameCode)
                .findAll()

        /**
         * findAllAsync returns results that fill in later, and Realm allows it only on a looper
         * thread.
         */
        fun getGamePicturesAsync(realm: Realm, gameCode: String): RealmResults<DrawingState> = getGamePicturesQuery(realm, gameCode)
                .findAllAsync()

        /**
         * Ascending availableDay puts the game's pictures in day order.
         */
        private fun getGamePicturesQuery(realm: Realm, gameCode: String): RealmQuery<DrawingState> = realm.where(DrawingState::class.java)
                .equalTo("gameStatus.seasonGame.code", gameCode)
                .sort("gameStatus.availableDay", Sort.ASCENDING)

        /**
         * Newest added first, with hash breaking ties so the order stays stable.
         */
        fun getUserPicturesQuery(realm: Realm): RealmQuery<DrawingState> {
            return realm.where(DrawingState::class.java)
                    .equalTo("isBuiltIn", false)
                    .sort(arrayOf("added", "hash"), arrayOf(Sort.DESCENDING, Sort.ASCENDING))
        }

        private fun getLockedPictures(realm: Realm, gameCode: String): RealmResults<DrawingState> {
            return getLockedPicturesQuery(realm, gameCode).findAll()
        }

        private fun getLockedPicturesQuery(realm: Realm, gameCode: String): RealmQuery<DrawingState> = realm.where(DrawingState::class.java)
                .equalTo("gameStatus.seasonGame.code", gameCode)
                .equalTo("gameStatus.isLocked", true)

        /**
         * Loads all locked pictures of the game only to count them.
         */
        fun countLockedPictures(realm: Realm, gameCode: String) = getLockedPictures(realm, gameCode).size

        /**
         * Started built-in pictures, most recently drawn first, with startDrawing breaking ties.
         */
        fun getBuiltInPicturesQuery(realm: Realm): RealmQuery<DrawingState> {
            return realm.where(DrawingState::class.java)
                    .equalTo("isBuiltIn", true)
                    .greaterThan("startDrawing", 0L)
                    .sort(arrayOf("lastDrawing", "startDrawing"), arrayOf(Sort.DESCENDING, Sort.DESCENDING))
        }


        /**
         * notEqualTo true also keeps pictures whose completion flag is false, and distinct keeps
         * one row per id.
         */
        fun getMyArtsUndone(realm: Realm): RealmQuery<DrawingState> = realm.where(DrawingState::class.java)
                .equalTo("isBuiltIn", true)
                .greaterThan("startDrawing", 0L)
                .notEqualTo("isComplete", true)
                .distinct("id")


        private fun getUnavailablePictures(realm: Realm, gameCode: String): RealmResults<DrawingState> {
            return getUnavailablePicturesQuery(realm, gameCode).findAll()
        }

        private fun getUnavailablePicturesQuery(realm: Realm, gameCode: String): RealmQuery<DrawingState> = realm.where(DrawingState::class.java)
                .equalTo("gameStatus.seasonGame.code", gameCode)
                .equalTo("gameStatus.isAvailable", false)


        /**
         * Counts this game's pictures whose session is not yet available.
         */
        fun countUnavailablePictures(realm: Realm, gameCode: String) = getUnavailablePictures(realm, gameCode).size

        /**
         * Returns false when the transaction throws; in that case the transaction is rolled back.
         */
        fun resetPictureSafely(id: Long): Boolean {
            var result: Boolean
            RealmManager.realm.use { realm ->
                try {
                    realm.executeTransaction { realm1: Realm ->
                        markPictureSeenInRealm(id, realm1)
                    }
                    result = true
                } catch (e: Exception) {
                    e.printStackTrace()
                    result = false
                }
            }
            return result
        }

        /**
         * Sets the session's available flag unconditionally; a picture with no session, or a
         * missing id, is left as is.
         */
        private fun markPictureSeenInRealm(id: Long, realm: Realm) {
            realm.where(DrawingState::class.java).equalTo("id", id).findFirst()?.apply {
                this.fetchSession()?.apply {
                    this.updateAvailable(true)
                }
            }
        }


    }
}
