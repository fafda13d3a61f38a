/*
 * Reports an attempt to open a window by sending an event that carries the URL under the "url"
 * key.
 */
package app.ui.flow

import com.draratix.android.sdk.activity.DraraTixBaseViewController

class OpenWindowAction(
    private val controller: DraraTixBaseViewController,
    private val url: String
) {
    suspend fun execute() {
        val data = mapOf("url" to url)
        controller.eventPublisher.sendEvent("windowOpenAttemptWithData", data)
    }
}
