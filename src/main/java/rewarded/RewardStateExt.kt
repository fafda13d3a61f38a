package rewarded

/**
 * Причина ошибки, если [RewardState.extra] содержит [AdFailureReason]
 */
val RewardState.error: AdFailureReason?
    get() = extra as? AdFailureReason
