package v1

import io.reactivex.Flowable
import io.reactivex.functions.Function
import org.reactivestreams.Publisher
import java.util.concurrent.TimeUnit

/**
 * For retryWhen: resubscribes up to maxRetries times, delayMillis apart, then passes the last
 * error on.
 */
class RetryWithDelay(private val maxRetries: Int, private val delayMillis: Int) :
    Function<Flowable<Throwable>, Publisher<*>> {

    /**
     * Called once per subscription, so each subscription counts its own retries.
     */
    override fun apply(errors: Flowable<Throwable>): Publisher<*> {
        var retryCount = 0
        return errors.flatMap { error ->
            if (++retryCount <= maxRetries) Flowable.timer(delayMillis.toLong(), TimeUnit.MILLISECONDS)
            else Flowable.error<Long>(error)
        }
    }
}
