/*
 * Outcome of an advertising ID lookup: an ID with its limit-tracking flag, or none.
 */
package app.video

internal sealed class AdIdResult {
    class AdIdAvailable(val googleAdId: String, val limitAdTracking: Boolean) : AdIdResult()
    object AdIdUnavailable : AdIdResult()
}
