/*
 * Filters client error reports by severity and posts the ones that pass, with request parameters
 * and the buffered log, to a configurable endpoint. Native callers use reportError, and script
 * code uses the annotated methods, because the constructor registers the instance as a JavaScript
 * interface. Each report runs in its own coroutine on the injected scope and reads whatever
 * endpoint and threshold setErrorConfiguration last set.
 */
package app.control

import app.network.NetworkController
import app.params.ParameterSource
import app.video.AdViewUtils
import app.video.HyprErrorType
import com.draratix.android.sdk.annotation.RetainMethodSignature
import com.draratix.android.sdk.assert_.ThreadAssert
import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.utility.DraraTixProperties
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import org.json.JSONException
import script.JsEngine

internal class ClientErrorController(
    private var endpoint: String = DraraTixProperties.baseUrl + "/client_error_captures",
    private var minSeverity: Int = 3,
    private val queryParams: ParameterSource,
    jsEngine: JsEngine,
    private val networkController: NetworkController,
    private val threadAssert: ThreadAssert,
    scope: CoroutineScope
) : AdPlayerState, CoroutineScope {

    private val scope = scope + CoroutineName("ClientErrorController")

    init {
        jsEngine.addJavascriptInterface(this, "HYPRErrorController")
    }

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    override fun reportError(draraTixErrorType: HyprErrorType, errorMessage: String, severity: Int) {
        val errorType = draraTixErrorType.name
        launch {
            DraraTixLog.d("""
            Client Error Capture:
                type: $errorType
                message: $errorMessage
                severity: $severity
        """)
            // With the default minimum of 3, a severity 2 report is only logged, while severity 3
            // or higher is posted.
            if (severity < minSeverity) return@launch
            try {
                // The parameter source supplies the base body and the three error fields are put
                // on top of it, so a key of the same name from the source is replaced.
                val jsonObject = queryParams.getParams()
                jsonObject
                    .put("errorMessage", errorMessage)
                    .put("errorTypeKey", errorType)
                    .put("value", DraraTixLog.loggedMessages)
                val response = networkController.post(
                    endpoint,
                    jsonObject.toString()
                )

                if (response.isSuccessful) {
                    DraraTixLog.d("Successfully sent client error captures")
                }
            } catch (e: JSONException) {
                // A JSONException goes to the thread assertion instead of being rethrown, so the
                // coroutine ends without posting anything.
                threadAssert.shouldNeverBeCalled(e.message)
            }
        }
    }

    @RetainMethodSignature
    suspend fun sendClientErrorCapture(source: String, errorType: String, errorMessage: String, severity: Int) {
        // Launching into this object's scope means this suspend call returns once the coroutine is
        // started, not after the post finishes.
        launch {
            DraraTixLog.d("""
            Client Error Capture:
                type: $errorType
                message: $errorMessage
                severity: $severity
        """)
            if (severity < minSeverity) return@launch
            try {
                val jsonObject = queryParams.getParams()
                jsonObject
                    .put("errorMessage", errorMessage)
                    .put("errorTypeKey", errorType)
                    .put("value", DraraTixLog.loggedMessages)
                val response = networkController.post(
                    endpoint,
                    jsonObject.toString()
                )

                if (response.isSuccessful) {
                    DraraTixLog.d("Successfully sent client error captures")
                }
            } catch (e: JSONException) {
                threadAssert.shouldNeverBeCalled(e.message)
            }
        }
    }

    @RetainMethodSignature
    suspend fun setErrorConfiguration(endpoint: String, minSeverity: Int) {
        // The new threshold is applied even when the endpoint below is rejected.
        this.minSeverity = minSeverity
        if (AdViewUtils.isValidUrl(endpoint)) {
            this.endpoint = endpoint
        } else {
            // The rejection is reported at severity 4 to the previous endpoint, so if the new
            // minimum is 5 the report is only logged.
            reportError(HyprErrorType.HYPRErrorInvalidEndpoint, "Invalid Endpoint: $endpoint", 4)
        }
    }
}
