/*
 * Retrofit calls that post JSON-RPC payloads to the base URL and emit a TokenResponse; the
 * anonymous call sends no Authorization header, while the other passes the given token.
 */
package com.obnenor.gandalf.api

import com.obnenor.gandalf.network.model.JSONRPCPayload
import com.obnenor.gandalf.network.model.TokenResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

internal interface TokenApi {
    @POST(".")
    fun requestAnonymousToken(
            @Body payload: JSONRPCPayload
    ) : Observable<TokenResponse>

    @POST(".")
    fun requestToken(
            @Header("Authorization") authToken: String,
            @Body payload: JSONRPCPayload): Observable<TokenResponse>
}
