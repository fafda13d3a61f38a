package com.obnenor.gandalf.api

import com.obnenor.gandalf.network.model.ContextResponse
import com.obnenor.gandalf.network.model.JSONRPCPayload
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/** The "getContext" call: the campaigns, limits and features of the remote config. */
internal interface ContextApi {
    @POST(".")
    fun getContext(
            @Header("Authorization") authToken: String,
            @Body payload: JSONRPCPayload): Observable<ContextResponse>
}
