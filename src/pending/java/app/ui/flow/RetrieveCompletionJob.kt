/*
 * Fetches ad completion for the trampoline's session and passes the result to
 * AdCompletionHandlerJob.
 */
package app.ui.flow

import com.draratix.android.sdk.activity.DraraTixSeltaNexViewController
import app.control.AdCompletionResult
import ni.c1_2
import ni.h_2
import ni.z2_2

internal suspend fun RetrieveCompletionJob(viewController: DraraTixSeltaNexViewController) {
    // No trampoline means there are no session ids, so nothing is fetched or handled.
    val trampoline = viewController.trampoline ?: return
    // A null from the wrapped fetch becomes failure 444, so the handler never receives null.
    val result = z2_2.d(20000L) {
        viewController.eventController.fetchCompletion(
            viewController.adId,
            trampoline.sessionId,
            trampoline.contentId,
            trampoline.token
        )
    } ?: AdCompletionResult.AdCompletionFailure(
        errorCode = 444,
        errorMessage = "Timeout retrieving completion"
    )
    h_2.f(c1_2.c()) {
        AdCompletionHandlerJob(result, viewController)
    }
}
