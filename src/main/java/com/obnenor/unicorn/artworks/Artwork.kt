/*
 * Models one artwork that Gson reads from catalog JSON, with each exposed field mapped to its
 * serialized name. The artwork's JSON asset path is derived from its url.
 */
package com.obnenor.unicorn.artworks

import com.obnenor.unicorn.helpers.fileNameWithoutExtension
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Artwork {
    @Expose
    @SerializedName("secret")
    var isSecret: Boolean = false

    @Expose
    @SerializedName("free")
    var isFree: Boolean = false

    @Expose
    @SerializedName("name")
    var name: String = ""

    @Expose
    @SerializedName("url")
    var url: String = ""

    @Expose
    @SerializedName("id")
    var id: String = ""

    @Expose
    @SerializedName("sequence")
    var sequence: List<String> = ArrayList()

    @Expose
    @SerializedName("created_at")
    var createdAt: String = ""


    /**
     * Compares name, url, both flags and sequence but ignores id and createdAt. ArtworkCatalog's
     * distinct() relies on this, so entries differing only in id collapse into one.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is Artwork) return false

        if (name != other.name) return false
        if (url != other.url) return false
        if (isSecret != other.isSecret) return false
        if (isFree != other.isFree) return false
        if (sequence != other.sequence) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes the class's simple name joined with name, url and the two flags as text. Every
        // field used here is also compared in equals, so equal artworks always hash alike.
        return (Artwork::class.java.simpleName + name + url + isSecret + isFree).hashCode()
    }

    /**
     * Appends ".json" to what fileNameWithoutExtension returns for url; getArtPath then prefixes
     * "arts/".
     */
    fun getJsonFileName(): String {
        return url.fileNameWithoutExtension() + ".json"
    }

    fun getArtPath(): String {
        return "arts/${getJsonFileName()}"
    }
}
