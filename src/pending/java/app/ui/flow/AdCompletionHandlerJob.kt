/*
 * Finishes an ad once the reward request has an outcome. A success sets B and moves h through
 * COMPLETED and then PAYOUT_COMPLETE. A failure builds a message from the response code and error
 * text, reports it through T at level 2 and logs it.
 */
package app.ui.flow

import app.control.AdCloseReason
import app.control.AdCompletionResult
import app.control.AdCompletionState
import app.video.HyprErrorType
import com.draratix.android.sdk.activity.DraraTixSeltaNexViewController
import com.draratix.android.sdk.utility.DraraTixLog

/**
 * Coroutine job for handling the ad completion result.
 */
internal class AdCompletionHandlerJob(
    private val result: AdCompletionResult,
    private val controller: DraraTixSeltaNexViewController
) {
    /**
     * Execute the job.
     */
    suspend operator fun invoke() {
        when (result) {
            is AdCompletionResult.AdCompletionSuccess -> {
                controller.B = true
                // COMPLETED is always recorded before PAYOUT_COMPLETE because the two updates run
                // in this order.
                controller.h.updateState(AdCompletionState.COMPLETED)
                controller.h.updateState(AdCompletionState.PAYOUT_COMPLETE)
            }
            is AdCompletionResult.AdCompletionFailure -> {
                val errorMsg = """Error handling ad completion with RESULT CODE: ${result.rewardRequestResponseCode} 
              |and ERROR MSG: ${result.rewardRequestFailureErrorMessage}""".trimMargin()
                controller.T.log(HyprErrorType.HYPRErrorExitingAd, errorMsg, 2)
                DraraTixLog.e(errorMsg)
            }
        }

        // These calls follow both branches, so an ad whose reward request failed is still closed
        // with COMPLETE_NO_THANK_YOU.
        controller.g(true)
        controller.a(AdCloseReason.COMPLETE_NO_THANK_YOU)
    }
}
