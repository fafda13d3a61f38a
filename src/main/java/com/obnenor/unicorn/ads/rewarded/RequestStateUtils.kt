/*
 * Returns the payload as an ErrorReason, or null if it is another type.
 */
package com.obnenor.unicorn.ads.rewarded

fun RequestState.getErrorReason(): ErrorReason? {
    return payload as? ErrorReason
}
