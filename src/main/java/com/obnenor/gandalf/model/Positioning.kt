/*
 * Gson-mapped placement rules: explicit list positions, a repeat period and a start-to-end
 * position range, all nullable.
 */
package com.obnenor.gandalf.model

import com.google.gson.annotations.SerializedName

class Positioning {
    @SerializedName("in_list")
    var fixedPositions: Array<Int?>? = null

    @SerializedName("period")
    var period: Int? = null

    @SerializedName("from_value")
    var startPosition: Int? = null

    @SerializedName("to_value")
    var endPosition: Int? = null
}
