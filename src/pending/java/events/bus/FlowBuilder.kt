/*
 * Pairs the given j_2 source with a coroutine scope by constructing a ScopedFlow.
 */
package events.bus

import kotlinx.coroutines.CoroutineScope
import qi.j_2

fun <T : AdSessionInfo> createFlow(
    flow: j_2<T>,
    scope: CoroutineScope
): ScopedFlow<T> {
    return ScopedFlow(flow, scope)
}
