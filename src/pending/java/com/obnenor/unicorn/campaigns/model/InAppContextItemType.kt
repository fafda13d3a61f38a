package com.obnenor.unicorn.campaigns.model

import androidx.annotation.Keep

import f9.c_2

/**
 * Annotated strings differ from the constant names, e.g. "noads" for NO_ADS.
 */
@Keep
enum class InAppContextItemType {
    @c_2("buckets")
    BUCKETS,

    @c_2("bombs")
    BOMBS,

    @c_2("noads")
    NO_ADS
}
