/*
 * Retrofit call that posts a JSON-RPC payload to the base URL with an Authorization header and
 * emits a StoreResponse.
 */
package com.obnenor.gandalf.api

import com.obnenor.gandalf.network.model.JSONRPCPayload
import com.obnenor.gandalf.network.model.StoreResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

internal interface StoreApi {
    @POST(".")
    fun requestStore(
            @Header("Authorization") authToken: String,
            @Body payload: JSONRPCPayload): Observable<StoreResponse>
}
