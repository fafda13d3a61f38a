/*
 * Reasons a rewarded ad fails, each mapped to a user-facing message resource.
 */
package rewarded

enum class AdFailureReason {
    NoInternet, NoFill, Unwatched, Unknown
}
