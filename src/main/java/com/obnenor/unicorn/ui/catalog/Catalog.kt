/*
 * Gson-mapped catalog with a code and picture list; only the class itself can assign them.
 */
package com.obnenor.unicorn.ui.catalog

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Catalog {
    @SerializedName("code")
    @Expose
    var code = ""
        private set

    @SerializedName("pictures")
    @Expose
    var pictures = listOf<CatalogPicture>()
        private set
}
