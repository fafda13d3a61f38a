package rewarded

import com.obnenor.advertizer.common.AdsError
import com.obnenor.unicorn.R

/**
 * Мапит общий тип ошибки сдк в специфичный для приложения
 */
fun AdsError.fromAdvertizerError(): AdFailureReason = when (this) {
    // Network errors map to NoInternet, load failures and internal timeouts to NoFill, and
    // anything else to Unknown.
    AdsError.NoNetwork,
    AdsError.NetworkTimeout -> AdFailureReason.NoInternet
    AdsError.NoFill,
    AdsError.AdLoadFailed,
    AdsError.InternalTimeout -> AdFailureReason.NoFill
    else -> AdFailureReason.Unknown
}

/**
 * Возвращает идентификатор текста ошибки взависимости от типа
 */
val AdFailureReason.messageResId: Int
    get() = when (this) {
        // No else branch, so each new reason needs a message here.
        AdFailureReason.NoInternet -> R.string.no_internet_error
        AdFailureReason.NoFill -> R.string.fail_to_show_ad
        AdFailureReason.Unwatched -> R.string.fail_to_show_ad_not_watched
        AdFailureReason.Unknown -> R.string.ad_unknown_error
    }
