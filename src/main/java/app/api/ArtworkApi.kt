package app.api

import app.ui.fileNameWithoutExtension
import com.google.gson.annotations.SerializedName

/**
 * One picture of the catalogue. Its pixel file is named after the image url: url ".../cat.png"
 * gives "arts/cat.json", shipped as assets/arts/cat.json.
 */
class ArtworkApi {
    @SerializedName("id")
    private var id: String? = null

    @SerializedName("title")
    private var title: String = ""

    @SerializedName("url")
    private var url: String = ""

    @SerializedName("free")
    private var free: Boolean = false

    @SerializedName("secret")
    private var secret: Boolean = false

    @SerializedName("created_at")
    private var createdAt: String = ""

    @SerializedName("sequence")
    private var sequence: List<String>? = null

    /**
     * The server's id of the picture, the one that "open-arts" links name.
     */
    fun id(): String? = id

    fun title(): String = title

    fun imageUrl(): String = url

    fun isFree(): Boolean = free

    fun isSyncing(): Boolean = secret

    fun uploadDate(): String = createdAt

    /**
     * The frames of the picture's animation, as the shipped pictures name them: asset paths.
     */
    fun tags(): List<String> = sequence ?: emptyList()

    /**
     * Urls of the frames of the picture's animation.
     */
    fun bitmapUrls(): List<String> = sequence ?: emptyList()

    fun jsonFileName(): String = "arts/" + assetFileName()

    /**
     * The file's name in assets/arts.
     */
    fun assetFileName(): String = url.fileNameWithoutExtension() + ".json"
}
