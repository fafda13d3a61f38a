/*
 * Gson fills the fields by their serialized names; a missing artworks array reads as an empty
 * list.
 */
package app.api

import com.google.gson.annotations.SerializedName

class CategoryApi {
    @SerializedName("title")
    private var title: String = ""

    @SerializedName("locked")
    private var locked: Boolean = false

    @SerializedName("artworks")
    private var artworks: List<ArtworkApi>? = null

    fun title(): String = title

    fun isLocked(): Boolean = locked

    fun artworks(): List<ArtworkApi> = artworks ?: emptyList()
}
