/*
 * Base for counter rules: subclasses choose which values a counter yields, and the two builder
 * functions are stored and returned unchanged.
 */
package analytics

abstract class CounterRule(
    private val nameBuilder: (Int) -> String?,
    private val adjustTokenBuilder: (Int) -> String?
) {
    abstract fun collectValues(counter: Int): List<Int>

    fun getAdjustTokenBuilder(): (Int) -> String? {
        return adjustTokenBuilder
    }

    fun getNameBuilder(): (Int) -> String? {
        return nameBuilder
    }
}
