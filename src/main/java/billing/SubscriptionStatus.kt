/*
 * Pairs a subscription state with its optional purchase; only ActivePaid and ActiveTrial count as
 * active.
 */
package billing

data class SubscriptionStatus(
    val state: SubscriptionState,
    val purchase: Purchase2?
) {
    val isActive: Boolean
        get() = state == SubscriptionState.ActivePaid || state == SubscriptionState.ActiveTrial

    enum class SubscriptionState(val id: Int) {
        Inactive(0),
        ActivePaid(1),
        ActiveTrial(2),
        ExpiredPaid(3),
        ExpiredTrial(4);

        companion object {
            /**
             * Unknown ids fall back to Inactive rather than failing, e.g. fromId(9).
             */
            fun fromId(id: Int): SubscriptionState = values().find { it.id == id } ?: Inactive
        }
    }
}
