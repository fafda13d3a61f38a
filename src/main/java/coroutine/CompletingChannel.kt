package coroutine

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ChannelResult
import kotlinx.coroutines.channels.SendChannel

/**
 * Wraps a channel and a [CompletableDeferred]; the deferred completes
 * with true as soon as an element is sent to the channel
 */
class CompletingChannel<T>(
    private val channel: Channel<T> = Channel(),
    private val completion: CompletableDeferred<Boolean> = CompletableDeferred()
) : SendChannel<T> by channel, Deferred<Boolean> by completion {

    /**
     * Completes before the channel call, so awaiters resume even if that call suspends; later
     * sends leave it true.
     */
    override suspend fun send(element: T) {
        completion.complete(true)
        channel.send(element)
    }

    /**
     * Completes once the channel accepts the element; later sends leave it true.
     */
    override fun trySend(element: T): ChannelResult<Unit> {
        val result = channel.trySend(element)
        if (result.isSuccess) completion.complete(true)
        return result
    }

}
