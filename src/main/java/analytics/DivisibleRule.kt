/*
 * Yields the counter itself when it is a multiple of denominator and the token builder returns
 * non-null for it, otherwise an empty list. For example, denominator 5 turns counter 10 into [10]
 * and counter 12 into []. A zero denominator throws ArithmeticException.
 */
package analytics

class DivisibleRule(
            private val denominator: Int,
            nameBuilder: (Int) -> String?,
            adjustTokenBuilder: (Int) -> String?
        ) : CounterRule(nameBuilder, adjustTokenBuilder) {

            override fun collectValues(counter: Int): List<Int> {
                return ArrayList<Int>().apply {
                    if (counter % denominator == 0 && getAdjustTokenBuilder().invoke(counter) != null) {
                        add(counter)
                    }
                }
            }
        }
