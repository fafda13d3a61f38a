/*
 * Failure reasons that a PurchaseResult can report; Unknown is its default.
 */
package billing

enum class ErrorCode {
    Unknown,
    NoAccount,
    CanceledByUser,
    AlreadyPurchased,
    BillingNotSupported,
    Network,
    Hacked,
    SlowCard,
}
