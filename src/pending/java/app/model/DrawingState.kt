package app.model

import android.content.Context
import androidx.annotation.WorkerThread
import com.obnenor.unicorn.utils.AppPreferences
import game.pixels.PixelGrid
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.Ignore
import org.json.JSONException
import java.io.IOException

open class DrawingState : RealmObject() {

    enum class FinishNowMode(val label: String) {
        BY_BADGE("finish_now_badge_use"),
        BY_CLOSE("finish_now_on_close"),
    }

    private var pixelId: Long = 0
    private var folder: String = ""
    private var hasChanges: Boolean = false
    private var isShared: Boolean = false
    private var isSyncing: Boolean = false
    private var uploadBytes: Long = 0
    private var downloadBytes: Long = 0
    private var isLocked: Boolean = false
    private var previewUrl: String? = null
    private var lastSyncMs: Long = 0
    private var session: Session? = null
    private var sharePath: String? = null
    private var isReady: Boolean = false
    private var tags: RealmList<String> = RealmList()
    private var pendingBytes: Long = 0
    private var shareCode: String? = null
    private var isDirty: Boolean = false
    private var title: String? = null
    private var createdAt: Long = 0
    @Ignore
    private var exporter: PixelGrid = PixelGrid(folder, formatFileName(pixelId))

    fun getLastSyncMs(): Long = lastSyncMs

    fun getTags(): RealmList<String> = tags

    /**
     * Same name the exporter's file uses, derived from pixelId.
     */
    fun getFileName(): String = formatFileName(pixelId)

    fun getShareCode(): String? = shareCode

    fun getSession(): Session? = session

    fun getPixelId(): Long = pixelId

    fun getFolder(): String = folder

    fun getDownloadBytes(): Long = downloadBytes

    fun getCreatedAt(): Long = createdAt

    fun getExporter(): PixelGrid = exporter

    fun getTitle(): String? = title

    fun getUploadBytes(): Long = uploadBytes

    // 3 for a shared drawing without the premium unlock, 1 otherwise
    fun syncModeNow(rxPreferences: AppPreferences): Int {
        return if (isShared && !rxPreferences.isPremiumUnlocked()) 3 else 1
    }

    /**
     * True if either pending upload bytes or download bytes are positive; uploadBytes is not
     * counted.
     */
    fun hasPendingUploads(): Boolean = (pendingBytes > 0) || (downloadBytes > 0)

    fun hasTags(): Boolean = tags.isNotEmpty()

    fun getIsReady(): Boolean = isReady

    fun getHasChanges(): Boolean = hasChanges

    fun getIsLocked(): Boolean = isLocked

    fun getIsShared(): Boolean = isShared

    /**
     * Upload only while syncing and not locked.
     */
    fun shouldUpload(): Boolean = isSyncing && !isLocked

    fun getIsSyncing(): Boolean = isSyncing

    /**
     * Does file I/O, so run it off the main thread. exporter is swapped only after load returns,
     * so a thrown JSONException or IOException keeps the previous one.
     */
    @WorkerThread
    @Throws(JSONException::class, IOException::class)
    fun prepareExporter(context: Context) {
        val file = PixelGrid(folder, formatFileName(pixelId))
        file.load(context, isReady)
        exporter = file
    }

    fun setLastSyncMs(value: Long) {
        lastSyncMs = value
    }

    fun setIsReady(value: Boolean) {
        isReady = value
    }

    fun setHasChanges(value: Boolean) {
        hasChanges = value
    }

    fun setLocked(value: Boolean) {
        isLocked = value
    }

    fun setShareCode(value: String?) {
        shareCode = value
    }

    fun setSession(value: Session?) {
        session = value
    }

    fun setPreviewUrl(value: String?) {
        previewUrl = value
    }

    fun setDirty(value: Boolean) {
        isDirty = value
    }

    fun setPixelId(value: Long) {
        pixelId = value
    }

    fun setFolder(value: String) {
        folder = value
    }

    fun setDownloadBytes(value: Long) {
        downloadBytes = value
    }

    fun setPendingUploadBytes(value: Long) {
        pendingBytes = value
    }

    fun setCreatedAt(value: Long) {
        createdAt = value
    }

    fun setShared(value: Boolean) {
        isShared = value
    }

    fun setTitle(value: String?) {
        title = value
    }

    fun setSyncing(value: Boolean) {
        isSyncing = value
    }

    fun setSharePath(value: String?) {
        sharePath = value
    }

    fun setUploadBytes(value: Long) {
        uploadBytes = value
    }

    companion object {
        // Name of the file holding the drawn pixels of a picture
        fun formatFileName(id: Long): String {
            // For example, id 42 gives "drawn_pixels_42.json".
            return "drawn_pixels_$id.json"
        }
    }
}
