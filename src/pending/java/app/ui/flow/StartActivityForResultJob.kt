/*
 * Forwards an activity result to the controller's w. It passes the application context taken from
 * b, the request and result codes, the optional intent and the controller itself.
 */
package app.ui.flow

import android.content.Intent
import com.draratix.android.sdk.activity.DraraTixBaseViewController

internal class StartActivityForResultJob(
    private val controller: DraraTixBaseViewController,
    private val requestCode: Int,
    private val resultCode: Int,
    private val data: Intent?
) {
    suspend operator fun invoke() {
        controller.w.handleActivityResult(
            controller.b.applicationContext,
            requestCode,
            resultCode,
            data,
            controller
        )
    }
}
