package com.obnenor.unicorn.utils

import f9.c_2

data class NextPicsConfig(
    @field:c_2("is_first_premium")
    val isFirstPremium: Boolean = true,

    @field:c_2("is_second_premium")
    val isSecondPremium: Boolean = false,
)
