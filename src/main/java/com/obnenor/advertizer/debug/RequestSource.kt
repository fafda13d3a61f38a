package com.obnenor.advertizer.debug

/**
 * What started an ad load: an app event, the pre-cache after init, or a reload after a failure or
 * a hidden ad.
 */
enum class RequestSource {
    EVENT,
    START_PRECACHE,
    LOAD_FAILED,
    DISPLAY_FAILED,
    AD_HIDDEN
}
