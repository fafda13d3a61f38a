package app.api

import com.google.gson.annotations.SerializedName

/**
 * The picture catalogue: assets/content.json, assets/forced_content.json and the artwork
 * server's answer share this form.
 */
class PresetApi {
    @SerializedName("categories")
    private var categories: List<CategoryApi>? = null

    fun categories(): List<CategoryApi> = categories ?: emptyList()

    /**
     * Every artwork of every category, each file once, in category order.
     */
    fun artworks(): List<ArtworkApi> = categories().flatMap { it.artworks() }.distinctBy { it.jsonFileName() }
}
