package com.obnenor.unicorn.utils

import json.NamedField

/**
 * The defaults let this be built with no arguments. -1 marks an order that was not given.
 */
data class AllowedGamesDetails(
    @NamedField("code") val code: String = "",
    @NamedField("order_in_flow") val orderInFlow: Int = -1,
    @NamedField("order_in_list") val orderInList: Int = -1
)
