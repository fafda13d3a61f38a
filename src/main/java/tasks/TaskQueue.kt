/*
 * Runs operations on an executor, a single thread by default, and keeps the futures of cancellable
 * ones so that cancelAll can cancel them together.
 */
package tasks

import java.util.LinkedList
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

class TaskQueue(private val executor: ExecutorService = Executors.newSingleThreadExecutor()) {
    data class Operation<T>(val cancellable: Boolean = false, val function: () -> T)

    private val pending = LinkedList<Future<*>>()

    private fun Future<*>.isPending(): Boolean = !isCancelled && !isDone
    private fun removeFinished() = pending.removeAll { !it.isPending() }

    fun cancelAll() {
        pending.filter { it.isPending() }.forEach { it.cancel(true) }
        pending.clear()
    }

    fun <T> submit(operation: Operation<T>): Future<T> {
        val future = executor.submit(Callable { operation.function() })
        if (operation.cancellable) pending += future
        // Pruning after each submit drops done or cancelled futures, so the list holds only
        // futures that are still pending.
        removeFinished()
        return future
    }
}
