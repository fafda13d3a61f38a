package rewarded

/**
 * Статус запроса за наградой.
 * На одном (!) экземпляре [RewardedAdController] одновременно может быть только одна итерация "запроса за наградой" [RewardType].
 * В случае [Complete] вы получите [RewardState.pendingReward] через Rx [RewardedAdController.observeGrantedRewards]
 */
enum class RequestStatus {
    /** + Состояние покоя. */
    Idle,

    /** + Ход загрузки. Можно отрисовать лоадер процесса загрузки. */
    Loading,

    /** + Ошибка. [RewardState.extra] - причина ([AdFailureReason]) */
    Error,

    /** + Показ видео начался. Можно скрыть лоадер процесса загрузки. */
    Showing,

    /** + Запрос отменён. [RewardState.extra] - причина отмены ([com.obnenor.advertizer.common.AdsCancel]). */
    Canceled,

    /** + Пользователь получил реворд. */
    Complete
}
