package com.obnenor.unicorn.utils

import f9.c_2

/**
 * These defaults form the whole fallback when the remote config has no parsable value.
 */
data class EndGamePrize(
    @c_2("is_on")
    val isOn: Boolean = true,
    @c_2("buckets_amount")
    val bucketsAmount: Int = 20,
    @c_2("bombs_amount")
    val bombsAmount: Int = 20,
)
