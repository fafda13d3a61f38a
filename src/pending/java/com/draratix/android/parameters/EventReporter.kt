/*
 * Sends viewing, sharing and completion events in two ways: HTTP requests through the injected
 * HttpClient, and JavaScript calls evaluated in the JsEngine. Endpoint URLs start from
 * DraraTixProperties.baseUrl, and the set*Url methods replace them only after UrlValidator accepts
 * the new value. Each send therefore uses the URL that was last accepted. Only sendOfferCompletion
 * returns an outcome; the duration and sharing sends ignore the response and handle their own
 * exceptions. Rejected URLs and 202 completion replies are reported to ClientErrorController2.
 */
package com.draratix.android.parameters

import com.draratix.android.parameters.SendResult.Failure
import com.draratix.android.parameters.SendResult.Success
import com.draratix.android.internal.network.HttpClient
import com.draratix.android.internal.network.HttpResponse.HttpFailure
import com.draratix.android.internal.network.HttpResponse.HttpSuccess
import com.draratix.android.internal.permission.JsonProvider
import com.draratix.android.sdk.assert_.ThreadAssert
import com.draratix.android.sdk.core.js.JsEngine
import com.draratix.android.sdk.utility.DraraTixErrorType
import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.utility.DraraTixProperties
import com.draratix.android.sdk.utility.UrlValidator
import org.json.JSONException
import org.json.JSONObject
import java.net.HttpURLConnection

internal class EventReporter(
    private val jsEngine: JsEngine,
    private val distributorId: String,
    private val userId: String,
    private val baseParameters: JsonProvider,
    private val clientErrorController: ClientErrorController2,
    private val networkController: HttpClient,
    private val assert: ThreadAssert,
) : EventReporting {

    private var completionUrl = "${DraraTixProperties.baseUrl}/offer_completion/complete"
    private var sharingUrl = "${DraraTixProperties.baseUrl}/sharings"
    private var viewingUrl = "${DraraTixProperties.baseUrl}/viewings"

    override suspend fun sendOfferCompletion(
        uid: String,
        rewardToken: String,
        token: String,
        viewingId: String
    ): SendResult {
        // These defaults are kept when an HttpSuccess is not successful: that case falls out of
        // the when and returns a Failure with status 0 and this message.
        var errorMessage = "Error sending completion request"
        var statusCode = 0

        try {
            // The request body starts from the base parameters, then gets the four completion
            // fields.
            val jsonObject = baseParameters.getJson()
            jsonObject.put("uid", uid)
            jsonObject.put("reward_token", rewardToken)
            jsonObject.put("token", token)
            jsonObject.put("viewing_id", viewingId)

            when (val response = networkController.postJson(completionUrl, jsonObject.toString())) {
                is HttpSuccess -> {
                    if (response.isSuccessful()) {
                        // A 202 reply still returns Success, but it is also reported to the error
                        // controller with level 5.
                        if (response.statusCode() == HttpURLConnection.HTTP_ACCEPTED) {
                            clientErrorController.reportError(
                                DraraTixErrorType.HYPRErrorTypePostOfferQuestionsNotSupported,
                                "202 response from offer completion request.",
                                5
                            )
                        }
                        return Success
                    }
                }

                is HttpFailure -> {
                    errorMessage =
                        "Failed to make http request. response: ${response.message}"
                    // Only this branch records a status code; every other Failure carries 0.
                    statusCode = response.statusCode()
                }
            }
        } catch (e: Exception) {
            // Any Exception thrown while building or posting lands here, so callers get a Failure
            // instead of a thrown error.
            errorMessage = "Error sending completion request: ${e.message}"
        }

        DraraTixLog.d(errorMessage)

        return Failure(statusCode = statusCode, message = errorMessage)
    }

    override suspend fun sendDurationUpdate(token: String, viewingId: String, timeElapsed: String) {
        assert.runningOnMainThread()

        try {
            val jsonObject = JSONObject()
            jsonObject.put("duration", timeElapsed)
            // Identity comes from the constructor values, not from the base parameters that the
            // completion request uses.
            jsonObject.put("distributorid", distributorId)
            jsonObject.put("uid", userId)
            jsonObject.put("token", token)

            // The viewing id is appended as a path segment, so id abc is sent to viewingUrl/abc.
            networkController.putJson(
                "$viewingUrl/$viewingId",
                jsonObject.toString()
            )
        } catch (e: JSONException) {
            // JSON errors go to the thread assertion's should-never-be-called hook, while argument
            // errors are only logged.
            assert.shouldNeverBeCalled(e.message)
        } catch (e: IllegalArgumentException) {
            DraraTixLog.e("Error sending duration updates: ${e.message}")
        }
    }

    override suspend fun setViewingUrl(url: String) {
        // An invalid URL leaves the current endpoint unchanged and is reported instead.
        if (UrlValidator.isValid(url)) {
            viewingUrl = url
        } else {
            reportInvalidEndpoint(url)
        }
    }

    override suspend fun setSharingUrl(url: String) {
        if (UrlValidator.isValid(url)) {
            sharingUrl = url
        } else {
            reportInvalidEndpoint(url)
        }
    }

    override suspend fun setCompletionUrl(url: String) {
        if (UrlValidator.isValid(url)) {
            completionUrl = url
        } else {
            reportInvalidEndpoint(url)
        }
    }

    override suspend fun trackSharing(viewingId: String?) {
        assert.runningOnMainThread()

        try {
            val jsonObject = JSONObject()
            // A null viewing id leaves the field out rather than sending JSON null.
            if (viewingId != null) {
                jsonObject.put("viewing_id", viewingId)
            }
            jsonObject.put("bypass_redirect", "0")
            jsonObject.put("sharing_category", "cta")
            networkController.postJson(sharingUrl, jsonObject.toString())
        } catch (e: JSONException) {
            assert.shouldNeverBeCalled(e.message)
        } catch (e: IllegalArgumentException) {
            DraraTixLog.e("Error sending sharing tracking: ${e.message}")
        }
    }

    override suspend fun sendPixelTrackingEvents(viewingId: String) {
        // JSONObject.quote turns the id into a quoted, escaped string literal, so quotes or
        // backslashes in it stay inside the script argument.
        jsEngine.evaluateJavascript("HYPREventController.sendPixelTrackingEvents(${JSONObject.quote(viewingId)})")
    }

    override suspend fun sendSeltaNexVisitEvent(url: String, queryParams: String) {
        jsEngine.evaluateJavascript("HYPREventController.sendSeltaNexVisitEvent(${JSONObject.quote(url)}, ${JSONObject.quote(queryParams)})")
    }

    override suspend fun sendSeltaNexTimeSpent(viewingId: String, timeUpdate: JSONObject) {
        // The time update is passed as a quoted JSON string, so the script receives text rather
        // than an object literal.
        jsEngine.evaluateJavascript("HYPREventController.sendSeltaNexTimeSpent(${JSONObject.quote(viewingId)}, ${JSONObject.quote(timeUpdate.toString())})")
    }

    /**
     * Shared by the three URL setters; it reports at level 4, with the rejected URL in the
     * message.
     */
    fun reportInvalidEndpoint(endpoint: String) {
        val msg = "Invalid Endpoint: $endpoint"
        clientErrorController.reportError(
            DraraTixErrorType.HYPRErrorInvalidEndpoint,
            msg,
            4
        )
    }
}
