package com.draratix.android.parameters

import com.draratix.android.internal.network.HttpClient
import com.draratix.android.internal.permission.JsonProvider
import com.draratix.android.sdk.annotation.RetainMethodSignature
import com.draratix.android.sdk.assert_.ThreadAssert
import com.draratix.android.sdk.core.js.JsEngine
import com.draratix.android.sdk.utility.DraraTixErrorType
import com.draratix.android.sdk.utility.DraraTixProperties
import com.draratix.android.sdk.utility.UrlValidator
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

/**
 * A component that reports available types of client error events.
 *
 * @param errorReportingEndpoint - [String] set to the DraraTix error reporting endpoint
 * @param severityThreshold - [Int] threshold for error severity to report upwards
 * @param queryParams - [JsonProvider] to provide information on the ad
 * @param jsEngine - [JsEngine] for javascript container communications
 * @param networkController - [HttpClient] api for reporting errors
 * @param assert - [ThreadAssert] Thread-asserts to make sure we are on the correct threads
 * @param scope - [CoroutineScope] of who instantiated us
 */
internal class ClientErrorController(
    var errorReportingEndpoint: String = DraraTixProperties.baseUrl + "/client_error_captures",
    var severityThreshold: Int = 3,
    val queryParams: JsonProvider,
    jsEngine: JsEngine,
    val networkController: HttpClient,
    val assert: ThreadAssert,
    scope : CoroutineScope
) : ClientErrorController2, CoroutineScope {

    /**
     * Launched sends run as children of the caller's scope, so cancelling that scope cancels
     * pending sends.
     */
    private val scope = scope + CoroutineName("ClientErrorController")
    override val coroutineContext get() = scope.coroutineContext

    /**
     * Report an error to the DraraTix general error endpoint.
     * Builds a request from the error details, and launches a coroutine to send that request.
     *
     * @param draraTixErrorType The type of error in [DraraTixErrorType]
     * @param errorMessage The message to support the error
     * @param severity The integer severity of the error
     */
    override fun reportError(draraTixErrorType: DraraTixErrorType, errorMessage: String, severity: Int) {
        val type = draraTixErrorType.name
        // Returns at once; the threshold check and post run later in the coroutine.
        launch {
            ClientErrorCaptureSender(type, errorMessage, severity, this@ClientErrorController).send()
        }
    }

    /**
     * Called from JavaScript through the interface registered in init, so the signature must stay
     * as it is.
     */
    @RetainMethodSignature
    suspend fun sendClientErrorCapture(errorName: String, errorType: String, errorMessage: String, severity: Int) {
        launch {
            ClientErrorCaptureSender(errorType, errorMessage, severity, this@ClientErrorController).send()
        }
    }

    @RetainMethodSignature
    suspend fun setErrorConfiguration(endpoint: String, severity: Int) {
        // The threshold changes even when the endpoint is rejected.
        severityThreshold = severity
        if (UrlValidator.isValidUrl(endpoint)) {
            errorReportingEndpoint = endpoint
        } else {
            // The previous endpoint is kept. The report uses the new threshold, so it is dropped
            // when that threshold is above 4.
            reportError(DraraTixErrorType.HYPRErrorInvalidEndpoint, "Invalid Endpoint: $endpoint", 4)
        }
    }

    init {
        // Property initializers run first in declaration order, so the scope exists before
        // JavaScript can call in.
        jsEngine.addJavascriptInterface(this, "HYPRErrorController")
    }

}
