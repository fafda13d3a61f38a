package com.obnenor.unicorn.campaigns.model

import androidx.annotation.Keep

import f9.c_2

/**
 * Count has no default and must always be supplied, while bonus may be null.
 */
@Keep
class InAppContextItem(
    @c_2("bonus")
    var bonus: InAppContextItemType? = null,

    @c_2("count")
    var count: Int
)
