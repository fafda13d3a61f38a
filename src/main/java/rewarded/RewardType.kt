package rewarded

/**
 * Описатель наград, которые можно получить просматривая rewarded-рекламу
 * Используется как метка запроса в [RewardedAdController]. Каждый запрос на показ рекламы должен быть помечен одним из этих значений.
 * При [RequestStatus.Complete] значение придёт в поток [RewardedAdController.observeGrantedRewards].
 * @see RewardedAdController.observeGrantedRewards
 */
enum class RewardType {
    /**
     * Each request is tagged with one of these; a granted value reaches only observers that listed
     * it.
     */
    BombToolReward,
    BucketToolReward,
    ToolReward,
    SelfieReward,
    BannerDailyArtReward,
    SeasonGameReward,
    UnlockPictureReward,
    DrawAllReward,
    DrawAllRewardOnClose,
    EmptyBombClicked,
    EmptyBuckedClicked
}
