/*
 * Wraps the token, context and store endpoints as Observable-returning calls on one Retrofit
 * instance for the chosen environment. Retrofit and each API proxy are built lazily on first use.
 * Token and context calls add a "JWT " authorization header and resubscribe on error.
 */
package app.network2

import app.gandalf.rules.AppConfig
import com.obnenor.gandalf.model.CampaignsContext
import com.obnenor.gandalf.network.model.ContextResponse
import com.obnenor.gandalf.network.model.JSONRPCPayload
import com.obnenor.gandalf.network.model.StoreResponse
import com.obnenor.gandalf.network.model.TokenResponse
import io.reactivex.Observable
import retrofit2.Retrofit
import com.obnenor.gandalf.api.ContextApi
import com.obnenor.gandalf.api.StoreApi
import com.obnenor.gandalf.api.TokenApi

class ApiClient(private val environment: Environment2) {
    companion object {

    }

    /**
     * Built from environment.url on first access and shared by all three API proxies below.
     */
    private val retrofit: Retrofit by lazy {
        RetrofitBuilder(environment.url).build2()
    }

    /**
     * For a token "abc" this yields "JWT abc".
     */
    private fun authHeader(token: String) = "JWT $token"

    private val tokenApi: TokenApi by lazy {
        retrofit.create(TokenApi::class.java)
    }

    private val contextApi: ContextApi by lazy {
        retrofit.create(ContextApi::class.java)
    }

    private val analyticsApi: StoreApi by lazy {
        retrofit.create(StoreApi::class.java)
    }

    fun fetchToken(authToken: String): Observable<TokenResponse> {
        // retry(3) resubscribes after up to three errors, so one call may reach the server four
        // times before its error reaches the subscriber.
        return tokenApi.requestToken(authHeader(authToken), PayloadFactory.reissuePayload())
            .retry(3)
    }

    fun fetchContext(authToken: String, campaignTypes: Set<String>): Observable<CampaignsContext> {
        return contextApi.getContext(authHeader(authToken), PayloadFactory.contextPayload(disabledCampaignTypes = campaignTypes))
            .retry(3)
            .map { it.extractContext() }
    }

    fun reissueToken(config: AppConfig): Observable<TokenResponse> {
        return tokenApi.requestAnonymousToken(PayloadFactory.tokenPayload(config))
            .retry(3)
    }

    fun storeData(authToken: String, payload: JSONRPCPayload): Observable<StoreResponse> {
        return analyticsApi.requestStore(authToken, payload)
    }

    private fun ContextResponse.extractContext(): CampaignsContext {
        return this.context
    }
}
