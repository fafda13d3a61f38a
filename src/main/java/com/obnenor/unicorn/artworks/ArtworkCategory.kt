/*
 * Gson model for one catalog category, made up of an id, a read-only flag and its artworks, with
 * the initial values here serving as defaults.
 */
package com.obnenor.unicorn.artworks

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ArtworkCategory {
    @Expose
    @SerializedName("readOnly")
    var isReadOnly: Boolean = false

    @Expose
    @SerializedName("id")
    var id: String = ""

    @Expose
    @SerializedName("artworks")
    var artworks: List<Artwork> = emptyList()
}
