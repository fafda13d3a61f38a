/*
 * Sealed type with two variants: Immediate holding one flag, Delayed holding a flag and a wait
 * time.
 */
package app.video

sealed class RetryPolicy(

) {

    class Immediate(
        private val immedFlag: Boolean = false

    ): RetryPolicy() {

    }

    class Delayed(
        private val expntlFlag: Boolean,
        private val waitTime: Long

    ):     RetryPolicy()
}
