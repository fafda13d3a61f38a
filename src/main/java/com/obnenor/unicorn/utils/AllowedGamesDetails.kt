/*
 * Gson-mapped entry with a game code and two positions, defaulting to "" and -1.
 */
package com.obnenor.unicorn.utils

import com.google.gson.annotations.SerializedName

data class AllowedGamesDetails(
    @SerializedName("code") val code: String = "",
    @SerializedName("order_in_flow") val orderInFlow: Int = -1,
    @SerializedName("order_in_list") val orderInList: Int = -1
)
