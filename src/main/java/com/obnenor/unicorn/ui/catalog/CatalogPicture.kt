/*
 * Gson-mapped catalog entry with a picture's category, path and days before it is available; each
 * field keeps its default of an empty string or 0 when the JSON omits it.
 */
package com.obnenor.unicorn.ui.catalog

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CatalogPicture {
    @SerializedName("category")
    @Expose
    var category = ""
        private set

    @SerializedName("path")
    @Expose
    var path = ""
        private set

    @SerializedName("days_before_available")
    @Expose
    var daysBeforeAvailable = 0
        private set
}
