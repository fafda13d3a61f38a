/*
 * Kinds of reward a rewarded request grants; RewardedManager delivers them to subscribers that
 * filter by type.
 */
package com.obnenor.unicorn.ads.rewarded

enum class RewardType{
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
