/*
 * Realm-persisted record for one picture: an id, several boolean flags, open and drawing
 * timestamps, an optional Progress and a list of tags. Each public property reads and writes a
 * private field kept under the schema's name. Pixel data stays out of Realm, in a JSON file named
 * from the picture id and held in an ignored PixelMap that loadStorage rebuilds on a worker
 * thread. Small helpers derive a price tier, a progress check and a lock state from these values.
 */
package com.obnenor.unicorn.model2

import android.content.Context

import androidx.annotation.WorkerThread

import com.obnenor.unicorn.model.PixelMap
import com.obnenor.unicorn.utils.AppPreferences

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey

import java.io.IOException

import org.json.JSONException

open class Picture : RealmObject() {

    /**
     * Each constant carries a fixed string value alongside its enum name.
     */
    enum class FinishNowType(val value: String) {
        BY_BADGE("finish_now_badge_use"),
        BY_CLOSE("finish_now_on_close")
    }

    // Fields under the schema's names (the queries and migrations read them); callers use the
    // properties below.
    @PrimaryKey
    private var id: Long = 0

    private var jsonFileName: String = ""
    private var isBuiltIn: Boolean = false
    private var isPremium: Boolean = false
    private var isSecret: Boolean = false
    private var opened: Long = 0
    private var lastDrawing: Long = 0
    private var isComplete: Boolean = false
    private var remoteId: String? = null
    private var startDrawing: Long = 0
    private var gameStatus: Progress? = null
    private var serverHash: String? = null
    private var isAssets: Boolean = false

    /**
     * Only this class may replace the list reference, though callers can still change its
     * contents.
     */
    var tags: RealmList<String> = RealmList()
        private set

    private var lastOpened: Long = 0
    private var hash: String? = null
    private var isHidden: Boolean = false
    private var finishedBy: String? = null
    private var added: Long = 0

    /**
     * Several properties map to differently named fields, e.g. completed reads isHidden, locked
     * reads isSecret and ready reads isBuiltIn.
     */
    var pictureId: Long get() = id; set(value) { id = value }
    var name: String get() = jsonFileName; set(value) { jsonFileName = value }
    var ready: Boolean get() = isBuiltIn; set(value) { isBuiltIn = value }
    var boosted: Boolean get() = isPremium; set(value) { isPremium = value }
    var locked: Boolean get() = isSecret; set(value) { isSecret = value }
    var openCount: Long get() = opened; set(value) { opened = value }
    var lastDrawnAt: Long get() = lastDrawing; set(value) { lastDrawing = value }
    var finishNow: Boolean get() = isComplete; set(value) { isComplete = value }
    var remoteArtworkId: String? get() = remoteId; set(value) { remoteId = value }
    var drawingStartedAt: Long get() = startDrawing; set(value) { startDrawing = value }
    var progress: Progress? get() = gameStatus; set(value) { gameStatus = value }
    var serverUrlHash: String? get() = serverHash; set(value) { serverHash = value }
    var fromAssets: Boolean get() = isAssets; set(value) { isAssets = value }
    var lastOpenedAt: Long get() = lastOpened; set(value) { lastOpened = value }
    var nameHash: String? get() = hash; set(value) { hash = value }
    var completed: Boolean get() = isHidden; set(value) { isHidden = value }
    var finishSource: String? get() = finishedBy; set(value) { finishedBy = value }
    var addedAt: Long get() = added; set(value) { added = value }

    // Kept outside of Realm; the pixel data lives in a separate json file
    @Ignore
    var storage: PixelMap = PixelMap(name, FileNames.fileNameFor(pictureId))

    /**
     * This is the same name the storage map is built with; id 42 gives drawn_pixels_42.json.
     */
    fun pixelsFileName() = FileNames.fileNameFor(pictureId)

    fun hasTags() = tags.isNotEmpty()

    /**
     * Returns 3 only when the picture is boosted and premium is not unlocked in preferences; every
     * other combination returns 1.
     */
    fun computePriceTier(rxPreferences: AppPreferences) = when (boosted && !rxPreferences.isPremiumUnlocked) {
        true -> 3
        else -> 1
    }

    /**
     * True once either timestamp is positive; both default to 0, which means never opened and
     * never drawn.
     */
    fun hasProgressed() = lastOpenedAt > 0 || lastDrawnAt > 0

    /**
     * A locked picture stops counting as locked once finishNow is set.
     */
    fun isLockActive() = locked && !finishNow

    @WorkerThread
    @Throws(JSONException::class, IOException::class)
    fun loadStorage(context: Context) {
        // A new PixelMap is assigned only after load returns, so a thrown JSON or IO error leaves
        // the previous storage in place.
        storage = PixelMap(name, FileNames.fileNameFor(pictureId)).apply {
            load(context, fromAssets)
        }
    }

    /**
     * Because the companion is named, callers can reach fileNameFor either as
     * Picture.FileNames.fileNameFor or as Picture.fileNameFor.
     */
    companion object FileNames {

        fun fileNameFor(pictureId: Long) = "drawn_pixels_$pictureId.json"

    }

}
