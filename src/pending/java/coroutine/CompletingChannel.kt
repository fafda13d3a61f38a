package coroutine

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import pi.m_2
import pi.u_2

/**
 * Wraps a channel and a [CompletableDeferred]; the deferred completes
 * with true as soon as an element is sent to the channel
 */
class CompletingChannel<T>(
    private val channel: m_2<T> = m_2(),
    private val completion: CompletableDeferred<Boolean> = CompletableDeferred()
) : u_2, Deferred<Boolean> by completion {

    /**
     * Completes before the channel call, so awaiters resume even if that call suspends; later
     * sends leave it true.
     */
    suspend fun send(element: T) {
        completion.complete(true)
        channel.c(element)
    }

}
