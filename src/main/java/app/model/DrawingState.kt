/*
 * Persists one picture as a Realm row. The row holds its id, the name of its source JSON file,
 * flags for built-in, premium, secret, asset-bundled, hidden and complete, timestamps, tags and an
 * optional Session. Beside the stored fields it keeps an unpersisted PixelGrid, named by
 * jsonFileName and by the file name derived from the id. exportToFile loads a fresh grid and
 * installs it. The exporter getter rebuilds the grid whenever its pixelsFileName no longer matches
 * jsonFileName. Set id and jsonFileName before reading the exporter, so the grid names this
 * picture's files.
 */
package app.model

import android.content.Context
import androidx.annotation.WorkerThread
import com.obnenor.unicorn.utils.AppPreferences
import game.pixels.PixelGrid
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey
import org.json.JSONException
import java.io.IOException

open class DrawingState : RealmObject() {

    /**
     * Each constant pairs with a fixed string label, read through label.
     */
    enum class FinishNowMode(val label: String) {
        BY_BADGE("finish_now_badge_use"),
        BY_CLOSE("finish_now_on_close"),
    }

    @PrimaryKey
    private var id: Long = 0
    private var jsonFileName: String = ""
    private var isBuiltIn: Boolean = false
    private var isPremium: Boolean = false
    private var isSecret: Boolean = false
    private var startDrawing: Long = 0
    private var lastDrawing: Long = 0
    /**
     * Together with isSecret this decides isLockActive: a secret picture stays locked until this
     * is set true.
     */
    private var isComplete: Boolean = false
    private var hash: String? = null
    private var added: Long = 0
    private var gameStatus: Session? = null
    private var serverHash: String? = null
    private var isAssets: Boolean = false
    private var tags: RealmList<String> = RealmList()
    /**
     * hasProgressed counts any value above zero here or in lastDrawing, so 0 in both leaves the
     * picture counted as not progressed.
     */
    private var lastOpened: Long = 0
    private var finishedBy: String? = null
    private var isHidden: Boolean = false
    private var remoteId: String? = null
    private var title: String? = null
    private var opened: Long = 0
    /**
     * Realm ignores this field, so it is never stored. On a plain new object the initializer runs
     * with the defaults, an empty jsonFileName and id 0, so the grid names drawn_pixels_0.json
     * until the getter sees a different jsonFileName.
     */
    @Ignore
    var exporter: PixelGrid = PixelGrid(jsonFileName, formatFileName(id))
        // Realm builds a managed object with its row's values, so its grid names the row's files.
        get() = field.takeIf { it.pixelsFileName == jsonFileName } ?: PixelGrid(jsonFileName, formatFileName(id)).also { field = it }
        private set

    fun readAdded(): Long = added

    fun fetchTags(): RealmList<String> = tags

    /**
     * Same name the exporter's file uses, derived from the id.
     */
    fun getFileName(): String = formatFileName(id)

    fun readFinishedBy(): String? = finishedBy

    fun fetchSession(): Session? = gameStatus

    fun readPixelId(): Long = id

    fun readJsonFileName(): String = jsonFileName

    fun readLastDrawing(): Long = lastDrawing

    fun readOpened(): Long = opened

    fun readTitle(): String? = title

    fun readStartDrawing(): Long = startDrawing

    // 3 for a premium drawing without the premium unlock, 1 otherwise
    fun computePriceTier(rxPreferences: AppPreferences): Int {
        return if (isPremium && !rxPreferences.isPremiumUnlocked) 3 else 1
    }

    /**
     * True if lastOpened or lastDrawing is set; startDrawing is not counted.
     */
    fun hasProgressed(): Boolean = (lastOpened > 0) || (lastDrawing > 0)

    fun hasTags(): Boolean = tags.isNotEmpty()

    fun checkAssets(): Boolean = isAssets

    fun checkBuiltIn(): Boolean = isBuiltIn

    fun checkComplete(): Boolean = isComplete

    fun checkPremium(): Boolean = isPremium

    fun checkHidden(): Boolean = isHidden

    /**
     * True while secret and not complete.
     */
    fun isLockActive(): Boolean = isSecret && !isComplete

    fun checkSecret(): Boolean = isSecret

    /**
     * Builds a new grid and loads it, passing isAssets on to load. The exporter is replaced only
     * after load returns, so a JSONException or IOException leaves the previous grid in place.
     */
    @WorkerThread
    @Throws(JSONException::class, IOException::class)
    fun exportToFile(context: Context) {
        val file = PixelGrid(jsonFileName, formatFileName(id))
        file.load(context, isAssets)
        exporter = file
    }

    fun updateAdded(value: Long) {
        added = value
    }

    fun updateAssets(value: Boolean) {
        isAssets = value
    }

    fun updateBuiltIn(value: Boolean) {
        isBuiltIn = value
    }

    fun updateComplete(value: Boolean) {
        isComplete = value
    }

    fun updateFinishedBy(value: String?) {
        finishedBy = value
    }

    fun updateSession(value: Session?) {
        gameStatus = value
    }

    fun updateHash(value: String?) {
        hash = value
    }

    fun updateHidden(value: Boolean) {
        isHidden = value
    }

    fun updatePixelId(value: Long) {
        id = value
    }

    fun updateJsonFileName(value: String) {
        jsonFileName = value
    }

    fun updateLastDrawing(value: Long) {
        lastDrawing = value
    }

    fun updateLastOpened(value: Long) {
        lastOpened = value
    }

    fun updateOpened(value: Long) {
        opened = value
    }

    fun updatePremium(value: Boolean) {
        isPremium = value
    }

    fun updateTitle(value: String?) {
        title = value
    }

    fun updateRemoteId(value: String?) {
        remoteId = value
    }

    fun updateSecret(value: Boolean) {
        isSecret = value
    }

    fun updateServerHash(value: String?) {
        serverHash = value
    }

    fun updateStartDrawing(value: Long) {
        startDrawing = value
    }

    companion object {
        // Name of the file holding the drawn pixels of a picture
        fun formatFileName(id: Long): String {
            // For id 42 this gives drawn_pixels_42.json; a negative id keeps its sign, as in
            // drawn_pixels_-3.json.
            return "drawn_pixels_$id.json"
        }
    }
}
