/*
 * Builds the JSON-RPC request bodies used by the network calls. Each pairs an id, defaulting to
 * "1", with a method name and, except for the reissue body, a params object. The token body
 * gathers application, device, segmentation and user data from AppConfig.
 */
package app.network2

import app.gandalf.rules.AppConfig
import com.obnenor.gandalf.network.model.ApplicationParams
import com.obnenor.gandalf.network.model.ContextParams
import com.obnenor.gandalf.network.model.DeviceParams
import com.obnenor.gandalf.network.model.JSONRPCPayload
import com.obnenor.gandalf.network.model.SegmentationParams
import com.obnenor.gandalf.network.model.StoreParams
import com.obnenor.gandalf.network.model.TokenParams

object PayloadFactory {

    @JvmStatic
    fun contextPayload(id: String = "1", disabledCampaignTypes: Set<String>) =
        JSONRPCPayload(id, "getContext", ContextParams(disabledCampaignTypes))

    @JvmStatic
    fun storePayload(model: String, objects: List<Any>, id: String = "1") =
        JSONRPCPayload(id, "store", StoreParams(model, objects))

    /**
     * Carries no params; the stored token is sent separately, as the authorization header, by
     * ApiClient.fetchToken.
     */
    @JvmStatic
    fun reissuePayload(id: String = "1") = JSONRPCPayload(id, "reissueToken")

    @JvmStatic
    fun tokenPayload(config: AppConfig, id: String = "1"): JSONRPCPayload {
        val applicationParams = ApplicationParams(config.application().name, config.application().version)
        val deviceParams = DeviceParams(config.device().getName(), config.device().getVersion())
        // The six values are passed by position, so their order must match the SegmentationParams
        // constructor.
        val segmentationParams = SegmentationParams(
            config.configKey(),
            config.segmentTag(),
            config.application().getFirstLaunchDate(),
            config.application().getFirstLaunchInSeconds(),
            config.user().isNewUser,
            config.application().getSupportedOrientation().value
        )

        // Only an enabled flag is sent, and it is sent as false
        val tokenParams = TokenParams(
            config.user().id,
            applicationParams,
            deviceParams,
            segmentationParams,
            config.tokenFlag().takeIf { it == true }?.let { false })

        // The "getToken" body is the one sent by ApiClient.reissueToken, which adds no
        // authorization header.
        return JSONRPCPayload(id, "getToken", tokenParams)
    }
}
