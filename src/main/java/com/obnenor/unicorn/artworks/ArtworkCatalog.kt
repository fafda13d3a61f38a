/*
 * Top-level Gson model of the artwork catalog, a list of categories that is flattened on demand
 * into allArtworks.
 */
package com.obnenor.unicorn.artworks

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ArtworkCatalog {
    @Expose
    @SerializedName("categories")
    var categories: List<ArtworkCategory> = listOf()

    /**
     * Built once on first access from the categories present then, so a later reassignment of
     * categories is not reflected. distinct() keeps the first occurrence of an artwork that is
     * listed in several categories.
     */
    val allArtworks: List<Artwork> by lazy {
        val resultList = mutableListOf<Artwork>()
        categories.forEach { category ->
            category.artworks.forEach {
                resultList.add(it)
            }
        }
        resultList.distinct()
    }
}
