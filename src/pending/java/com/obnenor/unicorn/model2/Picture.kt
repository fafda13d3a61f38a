package com.obnenor.unicorn.model2

import android.content.Context

import androidx.annotation.WorkerThread

import com.obnenor.unicorn.model.PixelMap
import com.obnenor.unicorn.utils.AppPreferences

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.Ignore

import java.io.IOException

import org.json.JSONException

open class Picture : RealmObject() {

    enum class FinishNowType(val value: String) {
        BY_BADGE("finish_now_badge_use"),
        BY_CLOSE("finish_now_on_close")
    }

    var pictureId: Long = 0

    var name: String = ""
    var ready: Boolean = false
    var boosted: Boolean = false
    var locked: Boolean = false
    var price: Long = 0
    var remaining: Long = 0
    var finishNow: Boolean = false
    var description: String? = null
    var deadline: Long = 0
    var progress: Progress? = null
    var label: String? = null
    var paid: Boolean = false

    var tags: RealmList<String> = RealmList()
        private set

    var drawnPixels: Long = 0
    var folder: String? = null
    var completed: Boolean = false
    var hint: String? = null
    var startTime: Long = 0

    // Kept outside of Realm; the pixel data lives in a separate json file
    @Ignore
    var storage: PixelMap = PixelMap(name, FileNames.fileNameFor(pictureId))

    fun pixelsFileName() = FileNames.fileNameFor(pictureId)

    fun hasTags() = tags.isNotEmpty()

    /**
     * Tier 3 only for boosted pictures when the user isn't premium; otherwise 1.
     */
    fun computePriceTier(rxPreferences: AppPreferences) = when (boosted && !rxPreferences.isPremiumUnlocked) {
        true -> 3
        else -> 1
    }

    fun hasProgressed() = drawnPixels > 0 || remaining > 0

    /**
     * finishNow overrides locked, so a finished-now picture never counts as locked.
     */
    fun isLockActive() = locked && !finishNow

    @WorkerThread
    @Throws(JSONException::class, IOException::class)
    fun loadStorage(context: Context) {
        // If load throws, the assignment never happens and the previous storage stays in place.
        // The field initializer ran at construction, before name and pictureId were set, so it is
        // rebuilt here.
        storage = PixelMap(name, FileNames.fileNameFor(pictureId)).apply {
            load(context, paid)
        }
    }

    companion object FileNames {

        /**
         * For example, pictureId 42 gives "drawn_pixels_42.json".
         */
        fun fileNameFor(pictureId: Long) = "drawn_pixels_$pictureId.json"

    }

}
