package app.ui.flow

import com.draratix.android.sdk.activity.DraraTixVastViewController
import ni.CoroutineScope
import ni.delay
import ni.isActive
import app.video.HyprErrorType

internal class VastThankYouTimeoutJob(
    private val controller: DraraTixVastViewController
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Waits eight seconds; if the scope was cancelled meanwhile, isActive is false and the ad
        // is not exited.
        delay(8000L)

        // exit the ad if the thank you page has not finished loading in time
        if (scope.isActive && controller.i.progress != 100) {
            controller.S.log(
                HyprErrorType.HYPRErrorExitingAd,
                "Error loading the thank you page for vast.",
                2
            )
            controller.N()
        }
    }
}
