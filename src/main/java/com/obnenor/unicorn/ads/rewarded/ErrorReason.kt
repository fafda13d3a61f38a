/*
 * Reasons a rewarded request failed, carried as the RequestState payload.
 */
package com.obnenor.unicorn.ads.rewarded

enum class ErrorReason{
    NoInternet,
    NoFill,
    Unwatched,
    Unknown
}
