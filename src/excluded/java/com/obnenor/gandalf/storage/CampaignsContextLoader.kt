/*
 * Loads the campaigns context from the API and hands each result to listener. startLoading marks
 * the loader as loading and asks AuthManager for a token. fetchContext then requests the context
 * on an IO thread and delivers the result on the main thread. An HTTP error whose body reports an
 * invalid token invalidates that token and restarts the token request without leaving the loading
 * state. Every other path returns the state to IDLE, which allows the next startLoading call.
 */
package com.obnenor.gandalf.storage

import android.annotation.SuppressLint
import com.obnenor.gandalf.api.ApiClient
import com.obnenor.gandalf.api.AuthManager
import com.obnenor.gandalf.model.CampaignsContext
import com.obnenor.gandalf.model.config.User
import com.obnenor.gandalf.network.model.ErrorResponse
import com.obnenor.gandalf.network.model.invalidTokenError
import com.obnenor.gandalf.session.SessionTracker
import com.obnenor.gandalf.session.isStateZero
import com.obnenor.gandalf.utils.GandalfLogger
import com.obnenor.gandalf.utils.device.fromJsonString
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import retrofit2.HttpException

class CampaignsContextLoader(
    var client: ApiClient,
    private val authManager: AuthManager,
    sessionCounter: SessionTracker,
    private val user: User
) {

    enum class State {
        IDLE,
        LOADING
    }

    /**
     * Volatile because the state is written from the token callback and the Rx callbacks, as well
     * as by startLoading.
     */
    @Volatile
    private var state: State = State.IDLE

    /**
     * Invoked on the main thread with each loaded context; with no listener the result is dropped.
     */
    var listener: ((CampaignsContext) -> Unit)? = null

    /**
     * When the session tracker reports its zero state, the record of used default campaign types
     * is cleared before any request sends it.
     */
    init {
        if (isStateZero(sessionCounter.currentState())) {
            user.resetUsedDefaultCampaignTypes()
        }
    }

    /**
     * The body is read with string(), so it is consumed here. A body that is missing or cannot be
     * parsed, or an error other than an invalid token, ends loading.
     */
    private fun handleErrorResponse(token: String, responseBody: ResponseBody?) {
        if (responseBody != null) {
            val jsonString = responseBody.string()
            val err = fromJsonString(Gson(), jsonString, ErrorResponse::class.java)
            if (err != null && err.invalidTokenError) {
                // The token was rejected: drop it and fetch a fresh one
                authManager.invalidateToken(token)
                requestToken()
                return
            }
        }
        state = State.IDLE
    }

    private fun requestToken() {
        authManager.getToken { tokenResult ->
            tokenResult
                .onSuccess { fetchContext(it) }
                .onFailure {
                    GandalfLogger.error("Failed to fetch authorization token.", it)
                    state = State.IDLE
                }
        }
    }

    /**
     * The subscription is not kept, so a request in progress cannot be cancelled from here.
     */
    @SuppressLint("CheckResult")
    private fun fetchContext(token: String) {
        client.fetchCampaignsContext(token, user.getUsedDefaultCampaignTypes())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ newContext ->
                listener?.invoke(newContext)
                state = State.IDLE
            }, { error ->
                when (error) {
                    is HttpException -> {
                        handleErrorResponse(token, error.response()?.errorBody())
                    }
                    else -> {
                        GandalfLogger.error("Failed to request context.", error)
                        state = State.IDLE
                    }
                }
            })
    }

    /**
     * A call made while a load is running is ignored rather than queued.
     */
    fun startLoading() {
        if (state == State.LOADING) return
        state = State.LOADING

        requestToken()
    }
}
