package rewarded

/**
 * Инфа об ошибке либо состоянии запроса
 */
open class RewardState(
    val code: RequestStatus,
    val pendingReward: RewardType?,
    val extra: Any? = null
)
