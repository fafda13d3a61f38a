package com.draratix.android.parameters

import com.draratix.android.sdk.utility.DraraTixLog
import org.json.JSONException

/**
 * Sends a client error capture to the error reporting endpoint.
 *
 * @param errorType - The type of the error
 * @param errorMessage - The message of the error
 * @param severity - The severity of the error
 * @param controller - The controller handling sending the pings
 */
internal class ClientErrorCaptureSender(
    private val errorType: String,
    private val errorMessage: String,
    private val severity: Int,
    private val controller: ClientErrorController
) {

    suspend fun send() {
        DraraTixLog.d(
            "\n            Client Error Capture:\n" +
                    "                type: $errorType\n" +
                    "                message: $errorMessage\n" +
                    "                severity: $severity\n" +
                    "        "
        )

        // Captures below the threshold are only logged. Equal severity is sent, so with threshold
        // 3, severity 3 is posted.
        if (severity < controller.severityThreshold) {
            // If the severity level of the capture doesn't meet the threshold, don't send it.
            return
        }

        try {
            // Add the information on the error into the query params JSON.
            val args =  controller.queryParams.getJson()
            args.put("errorMessage", errorMessage)
            args.put("errorTypeKey", errorType)
            // Attaches the accumulated log messages to every capture that is sent.
            args.put("value", DraraTixLog.getLoggedMessages())

            val postResponse = controller.networkController.postJson(
                controller.errorReportingEndpoint,
                args.toString()
            )

            // A failed post is neither retried nor logged.
            if (postResponse.isSuccessful()) {
                DraraTixLog.d("Successfully sent client error captures")
            }
        } catch (e: JSONException) {
            // A JSON failure goes to the assert, so no capture is posted.
            controller.assert.shouldNeverBeCalled(e.message)
        }
    }
}
