/*
 * Snapshot of a rewarded request: its status, reward and optional payload.
 */
package com.obnenor.unicorn.ads.rewarded

open class RequestState(
    val status: RequestStatus,
    val reward: RewardType?,
    val payload: Any? = null
) {

}
