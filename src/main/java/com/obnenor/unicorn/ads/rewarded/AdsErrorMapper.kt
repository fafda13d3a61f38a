/*
 * Maps advertizer AdsError values to ErrorReason, then ErrorReason to the string resource shown to
 * the user.
 */
package com.obnenor.unicorn.ads.rewarded

import com.obnenor.advertizer.common.AdsError
import com.obnenor.unicorn.R

/**
 * Network errors give NoInternet; fill, load and internal-timeout errors give NoFill; anything
 * else gives Unknown.
 */
fun AdsError.toErrorReason(): ErrorReason = when (this) {
    AdsError.NoNetwork, AdsError.NetworkTimeout -> ErrorReason.NoInternet
    AdsError.NoFill, AdsError.AdLoadFailed, AdsError.InternalTimeout -> ErrorReason.NoFill
    else -> ErrorReason.Unknown
}

fun ErrorReason.toErrorMessageRes(): Int {
    return when (this) {
        ErrorReason.NoInternet -> R.string.ads_no_network_message
        ErrorReason.NoFill -> R.string.ads_no_fill_message
        ErrorReason.Unwatched -> R.string.ads_unwatched_message
        ErrorReason.Unknown -> R.string.ads_unavailable_please_try_later
    }
}
