/*
 * Holds the JSON-RPC answers that Gson fills in: token results, store results and error bodies.
 * Every field is a nullable or defaulted var, so a key missing from the JSON leaves the field
 * unset instead of failing.
 */
package com.obnenor.gandalf.network.model

import com.google.gson.annotations.SerializedName

class TokenResponse {
    @SerializedName("id") var id: String? = null
    @SerializedName("result") var result: TokenResult? = null

    /**
     * Null when the answer has no result object, or a result without a token.
     */
    val token: String?
        get() = result?.token

    class TokenResult {
        @SerializedName("token") var token: String? = null
    }
}

class StoreResponse {
    @SerializedName("id") var id: String? = null
    @SerializedName("result") var result: StoreResult? = null

    /**
     * False both when result is missing and when success was absent or false.
     */
    val success: Boolean
        get() = result?.success == true

    class StoreResult {
        @SerializedName("success") var success: Boolean = false
    }
}

/** A JSON-RPC error answer. */
class ErrorResponse {
    @SerializedName("id") var id: String? = null
    @SerializedName("error") var error: Error? = null

    class Error {
        @SerializedName("code") var code: Int = 0
        @SerializedName("message") var message: String? = null
    }

    companion object {
        /** The code the server answers with when the token has expired or is unknown. */
        const val INVALID_TOKEN_CODE = 401
    }
}

/**
 * True only when an error object is present with code 401; an answer without error gives false.
 */
fun ErrorResponse.getInvalidTokenError(): Boolean = error?.code == ErrorResponse.INVALID_TOKEN_CODE
