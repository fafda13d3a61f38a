/*
 * Yields every listed value that divides the counter evenly, in list order. For example, values
 * [2, 3, 5] with counter 6 give [2, 3]. The token builder is not consulted, and a zero in values
 * throws ArithmeticException.
 */
package analytics

class ListRule(
            private val values: List<Int>,
            nameBuilder: (Int) -> String?,
            adjustTokenBuilder: (Int) -> String?
        ) : CounterRule(nameBuilder, adjustTokenBuilder) {

            override fun collectValues(counter: Int): List<Int> {
                val rules = values
                return ArrayList<Int>().apply {
                    for (rule in rules) {
                        if (counter % rule == 0) add(rule)
                    }
                }
            }
        }
