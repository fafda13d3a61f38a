/*
 * Lifecycle stages that RewardedManager emits for a rewarded video request.
 */
package com.obnenor.unicorn.ads.rewarded

enum class RequestStatus {
    Idle,
    Loading,
    Error,
    Showing,
    Canceled,
    Complete
}
