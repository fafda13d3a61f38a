/*
 * Loads the campaign context from the server and hands it to `onContextReady`. `startLoading`
 * marks the loader busy and asks `TokenManager` for a token. `fetchContext` runs the request on
 * the io scheduler and delivers the result on the main thread. If an HTTP error body parses as an
 * invalid-token `ErrorResponse`, the rejected token goes to `validateToken`, a new token is
 * requested and the fetch is retried. Every other outcome (success, other errors, token failure)
 * sets `state` back to `IDLE`, which lets the next `startLoading` call through.
 */
package app.gandalf.rules

import android.annotation.SuppressLint
import app.campaign.mapper.fromJsonOrNull
import app.core.utils.Logger2
import app.network2.ApiClient
import app.network2.TokenManager
import com.obnenor.gandalf.model.CampaignsContext
import com.obnenor.gandalf.model.config.User
import com.obnenor.gandalf.network.model.ErrorResponse
import com.obnenor.gandalf.network.model.getInvalidTokenError
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import okhttp3.ResponseBody
import retrofit2.HttpException
import session.SessionCounter
import session.isFirstCount
import io.reactivex.schedulers.Schedulers

/**
 * Loads the campaign context from the server with token-refresh retry logic.
 */
internal class CampaignContextLoader(
    var client: ApiClient,
    private val authManager: TokenManager,
    sessionCounter: SessionCounter,
    private val user: User
) {
    /** Callback invoked when the context has been successfully loaded. */
    var onContextReady: ((CampaignsContext) -> Unit)? = null

    /**
     * On the first counted session, the user's used default campaign types are reset before any
     * fetch sends them to the server.
     */
    init {
        if (isFirstCount(sessionCounter.sessionCount())) {
            user.resetUsedDefaultCampaignTypes()
        }
    }

    /**
     * Tracks whether the loader is currently idle or loading.
     */
    enum class LoadState { IDLE, LOADING }

    /**
     * Marked volatile because it is written from asynchronous callbacks and read by
     * `startLoading`; only `LOADING` blocks a new load.
     */
    @Volatile
    private var state: LoadState = LoadState.IDLE

    /**
     * Request context and subscribe on response. Retry is allowed when token expired.
     */
    @SuppressLint("CheckResult")
    private fun fetchContext(token: String) {
        // Sends the token together with the user's used default campaign types; both subscriber
        // callbacks run on the main thread.
        client.fetchContext(token, user.usedDefaultCampaignTypes)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { context -> onContextLoaded(context) },
                { throwable -> onContextError(token, throwable) }
            )
    }

    private fun onContextLoaded(context: CampaignsContext) {
        onContextReady?.invoke(context)
        // Reset happens after the callback, so a `startLoading` call made inside `onContextReady`
        // still sees `LOADING` and is ignored.
        state = LoadState.IDLE
    }

    private fun onContextError(token: String, throwable: Throwable) {
        // Only HTTP failures carry an error body that can signal an invalid token; any other
        // throwable ends the load.
        if (throwable is HttpException) {
            handleFetchError(token, throwable.response()?.errorBody())
        } else {
            Logger2.error("Failed to request context.", throwable)
            state = LoadState.IDLE
        }
    }

    private fun handleFetchError(token: String, errorBody: ResponseBody?) {
        // A missing error body leaves `error` null, which ends the load like any non-token
        // failure.
        val error = errorBody?.let {
            Gson().fromJsonOrNull(
                it.string(),
                ErrorResponse::class.java
            )
        }

        // For an invalid token, the rejected token is passed to `validateToken` and a fresh one is
        // requested; `state` stays `LOADING` through this retry.
        if (error != null && error.getInvalidTokenError()) {
            authManager.validateToken(token)
            requestAuthToken()
        } else {
            state = LoadState.IDLE
        }
    }

    private fun requestAuthToken() {
        // Used for both the first load and each retry; a successful result feeds its token
        // straight into `fetchContext`.
        authManager.getToken2 { result ->
            if (result.isSuccess) {
                fetchContext(result.getOrThrow())
            } else {
                Logger2.error("Failed to fetch authorization token.", result.exceptionOrNull())
                state = LoadState.IDLE
            }
        }
    }

    /**
     * Starts loading the campaign context from the server.
     */
    fun startLoading() {
        if (state == LoadState.LOADING) return
        state = LoadState.LOADING
        requestAuthToken()
    }
}
