/*
 * Hands out an auth token through callbacks, returning the stored one when present and otherwise
 * fetching one from the server. Concurrent requests are queued, only the first starts a network
 * call, and all queued callbacks get its outcome on the main thread. Storage is wiped at
 * construction when the session count is empty or the configuration key changed. After
 * validateToken marks the stored token, the next getToken2 asks the server again.
 */
package app.network2

import android.annotation.SuppressLint
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import app.gandalf.rules.AppConfig
import com.obnenor.gandalf.storage.GeneralPrefs as AppStorage
import com.obnenor.gandalf.network.model.JSONRPCPayload
import com.obnenor.gandalf.network.model.TokenResponse
import com.google.gson.Gson
import java.util.concurrent.CopyOnWriteArrayList
import retrofit2.HttpException
import session.SessionCounter
import session.isEmptyCount

class TokenManager(var apiClient: ApiClient, private val storage: AppStorage, val config: AppConfig, sessionCounter: SessionCounter) {
    @Volatile
    private var state: TokenState = TokenState.IDLE

    /**
     * Set by validateToken and cleared on every saved token; while true, getToken2 bypasses the
     * stored token.
     */
    private var tokenValid: Boolean = false

    enum class TokenState {
        IDLE, LOADING
    }

    /**
     * Copy-on-write so callbacks can be added while a finished request iterates and removes them.
     */
    private val pendingCallbacks = CopyOnWriteArrayList<(Result<String>) -> Unit>()

    private val storedToken: String
        get() = storage.loadToken()

    init {
        sessionCounter.sessionCount().also {
            if (isEmptyCount(it)) {
                clearStorage()
            }
        }
        // A changed configuration key invalidates everything stored so far
        if (storage.storedConfigKey().isEmpty() || storage.storedConfigKey() != config.configKey()) {
            storage.saveConfigKey(config.configKey())
            clearStorage()
        }
    }

    private fun requestToken(callback: (Result<String>) -> Unit, reissue: Boolean) {
        pendingCallbacks.add(callback)
        // The request already in flight will also answer this callback.
        if (state == TokenState.LOADING) return
        state = TokenState.LOADING

        if (reissue) {
            reissueTokenAsync()
        } else {
            requestTokenAsync()
        }
    }

    private fun getTokenOrRequest(callback: (Result<String>) -> Unit) {
        val token = storedToken
        if (token.isNotEmpty()) {
            callback(Result.success(token))
        } else {
            requestToken(callback, false)
        }
    }

    private fun takePendingCallbacks(): List<(Result<String>) -> Unit> {
        // Only the snapshotted entries are removed, so a callback added during notification stays
        // queued.
        val callbacks = pendingCallbacks.toList()
        callbacks.forEach { pendingCallbacks.remove(it) }
        return callbacks
    }

    private fun notifyFailure(error: Throwable) {
        takePendingCallbacks().forEach { it(Result.failure(error)) }
    }

    private fun saveToken(token: String) {
        tokenValid = false
        storage.saveToken(token)
        takePendingCallbacks().forEach { it(Result.success(token)) }
    }

    private fun handleResult(result: Result<TokenResponse>, requestPayload: JSONRPCPayload?) {
        // Reset before notifying so a callback that asks again can start a new request.
        state = TokenState.IDLE

        result.fold(onSuccess = {
            val token = it.token
            if (token != null) {
                saveToken(token)
            } else {
                notifyFailure(IllegalStateException("Illegal state: token is empty."))
            }
        }, onFailure = { throwable ->
            // HTTP errors carry the server's error body together with the request that caused it
            val error = (throwable as? HttpException)?.response()?.errorBody()?.let { error ->
                val requestJson = Gson().toJson(requestPayload)
                Exception("Error: ${error.string()}. RequestBody: $requestJson")
            } ?: throwable ?: IllegalStateException("Unknown error")
            notifyFailure(error)

        })
    }

    @SuppressLint("CheckResult")
    private fun reissueTokenAsync() {
        // Sends the stored token as the JWT header; on failure the reissue body is put into the
        // error message.
        apiClient.fetchToken(storedToken)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response -> handleResult(Result.success(response), null) },
                { error -> handleResult(Result.failure(error), PayloadFactory.reissuePayload()) }
            )
    }

    @SuppressLint("CheckResult")
    private fun requestTokenAsync() {
        apiClient.reissueToken(config)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response -> handleResult(Result.success(response), null) },
                { error -> handleResult(Result.failure(error), PayloadFactory.tokenPayload(config)) }
            )
    }

    /**
     * With tokenValid false and "abc" stored, "abc" is returned at once; with tokenValid true and
     * "abc" stored, a reissue using "abc" is requested; with nothing stored, a new token is
     * requested from config.
     */
    fun getToken2(callback: (Result<String>) -> Unit) {
        if (tokenValid) {
            requestToken(callback, storedToken.isNotEmpty())
        } else {
            getTokenOrRequest(callback)
        }
    }

    fun clearStorage() {
        storage.clear()
    }

    fun validateToken(token: String) {
        tokenValid = token.isNotEmpty() && token == storedToken
    }
}
