/*
 * Collects ViewState values from the controller's U flow and handles each one. A failed state is
 * logged, reported through T as SeltaNexEmptyResponse at level 3 and followed by M. So is a ready
 * state whose trampoline lacks tokens, a tracking url, a url or a thank-you url. A complete
 * trampoline is stored in N, a recovery completion URL goes into C, and h(sdkConfig) starts the
 * page load.
 */
package app.ui.flow

import app.video.HyprErrorType
import app.viewing.ViewState
import com.draratix.android.sdk.activity.DraraTixSeltaNexViewController
import com.draratix.android.sdk.utility.DraraTixLog
import ni.launch
import qi.FlowCollector

internal class SeltaNexEventCollectorJob(private val controller: DraraTixSeltaNexViewController) {
    suspend operator fun invoke() {
        controller.U.collect(SeltaNexEventEmitter(controller))
    }

    class SeltaNexEventEmitter(private val controller: DraraTixSeltaNexViewController) : FlowCollector<ViewState> {
        override suspend fun emit(value: ViewState) {
            when (value) {
                is ViewState.Failed -> {
                    // A failed state and an incomplete trampoline take the same path: log, report
                    // SeltaNexEmptyResponse with level 3, then call M.
                    DraraTixLog.e("Error with call to catalog frame for SeltaNex Ad with ad id: ${controller.Q.ad.id}")
                    controller.T.log(HyprErrorType.HYPRErrorTypeSeltaNexEmptyResponse, "Error with call to catalog frame for SeltaNex Ad with ad id: ${controller.Q.ad.id}", 3)
                    controller.M()
                }
                is ViewState.Ready -> {
                    with(value) {
                        // N is assigned before the completeness check, so an incomplete trampoline
                        // is still stored when M is called.
                        controller.N = trampoline

                        // make sure the trampoline is complete
                        if (trampoline.tokens.isNotEmpty()
                            && trampoline.trackingUrl.isNotEmpty()
                            && trampoline.url.isNotEmpty()
                            && trampoline.thankYouUrl.isNotEmpty()) {
                            controller.N = trampoline
                            // Fixed query parameters are appended with "&", so completionUrl is
                            // expected to already hold a query. For "x?id=7", C becomes
                            // "x?id=7&do_completion=1&phase=thank_you&recovery=1".
                            controller.C = completionUrl + "&do_completion=1&phase=thank_you&recovery=1"

                            // track the impressions
                            controller.launch { TrafficLookupJob(controller, impressions) }

                            // load web traffic page
                            controller.h(sdkConfig)
                        } else {
                            DraraTixLog.e("Error with call to catalog frame for SeltaNex Ad with ad id: ${controller.Q.ad.id}")
                            controller.T.log(HyprErrorType.HYPRErrorTypeSeltaNexEmptyResponse, "Error with call to catalog frame for SeltaNex Ad with ad id: ${controller.Q.ad.id}", 3)
                            controller.M()
                        }
                    }
                }
            }
        }

    }
}
