/*
 * Lets a JavaScript engine pull ad request parameters from native code by registering this object
 * with it as "HYPRRequestParamListener". Suspend getters return JSON built from the base, VAST and
 * preloaded MRAID parameter sources, the mediation info, display metrics, power-save state and
 * connection type. The callback-style methods instead launch a coroutine in this object's scope,
 * merge the parameter sets and answer by evaluating a JavaScript call built from the caller's
 * callback name.
 */
package app.control

import android.annotation.SuppressLint
import android.content.Context
import app.jsfile.SdkInfoHolder
import app.video.ConnectionInfo
import app.video.DisplayUtils
import com.draratix.android.sdk.annotation.RetainMethodSignature
import com.draratix.android.sdk.powersavemode.PowerSaveModeListener
import kotlin.coroutines.CoroutineContext
import ni.CoroutineName
import ni.CoroutineScope
import ni.launch
import ni.plus
import org.json.JSONObject
import pa.ParameterMerger
import pa.ParameterSource
import pa.PreloadedVastData
import script.JsEngine

@SuppressLint("AddJavascriptInterface")
internal class ParameterControllerImpl(
    private val context: Context,
    private val jsEngine: JsEngine,
    private val baseParameters: ParameterSource,
    private val vastParameters: ParameterSource,
    private val preloadedMraidParameters: ParameterSource,
    private val preloadedVastCache: PreloadedVastData,
    private val powerSaveModeListener: PowerSaveModeListener,
    private val connectionInfo: ConnectionInfo,
    scope: CoroutineScope,
) : ParameterProvider, CoroutineScope {

    /**
     * Coroutines started by the callback methods inherit the job and dispatcher of the supplied
     * scope, so cancelling that scope also cancels any callbacks still pending.
     */
    override val coroutineContext: CoroutineContext =
        (scope + CoroutineName("ParameterControllerImpl")).coroutineContext

    init {
        // Registration happens during construction, so every instance is reachable from scripts
        // under this name as soon as it exists.
        jsEngine.addJavascriptInterface(this, "HYPRRequestParamListener")
    }

    // region called from JavaScript, requires matching method signature
    /**
     * Returns a JSON string holding the mediation information, if any of it is set:
     *
     * mediator: { name: NAME_FROM_INTERFACE, sdk_version: SDK_VERSION_FROM_INTERFACE, adapter_version:
     * ADAPTER_VERSION_FROM_INTERFACE }
     *
     * @return A JSON string with the mediation information, or an empty object if none is set
     */
    @RetainMethodSignature
    suspend fun getMediationParams(): String {
        val jsonObject = JSONObject()

        val mediationInfo = SdkInfoHolder.sdkInfo.mediationInfo
        // The "mediator" key is added only when at least one field is non-null. With only a name
        // set the result is {"mediator":{"name":...}}; with nothing set it is "{}".
        if (mediationInfo.run { mediatorName != null || mediatorSdkVersion != null || mediatorAdapterVersion != null }) {
            val mediatorObj = JSONObject()
            mediationInfo.mediatorName?.let { name ->
                mediatorObj.put("name", name)
            }
            mediationInfo.mediatorSdkVersion?.let { sdkVersion ->
                mediatorObj.put("sdk_version", sdkVersion)
            }
            mediationInfo.mediatorAdapterVersion?.let { adapterVersion ->
                mediatorObj.put("adapter_version", adapterVersion)
            }
            jsonObject.put("mediator", mediatorObj)
        }

        return jsonObject.toString()
    }

    /**
     * Returns a JSONObject as a String containing the Unity version if set
     *
     * @return A JSON string holding the Unity version if set
     */
    @Suppress("unused")
    @RetainMethodSignature
    suspend fun getUnityParams(): String {
        val jsonObject = JSONObject()

        // If no Unity version is set, the result is the empty object "{}".
        SdkInfoHolder.sdkInfo.mediationInfo.unityVersion?.let {
            jsonObject.put("unity_version", it)
        }

        return jsonObject.toString()
    }

    @RetainMethodSignature
    suspend fun getBannerParams(param: String?): String {
        // The low-power flag and connection type are written into the object returned by the base
        // source, so banner requests carry those two extra keys.
        return baseParameters.getParameters().apply {
            put("low_power_enabled", getIsLowPowerEnabled())
            put("connection_type", getConnectionType())
        }.toString()
    }

    @RetainMethodSignature
    fun getCacheParams(context: String, vastId: String?, callback: String) {
        // The result goes back through the callback rather than a return value. VAST parameters
        // are merged into an empty object first, then MRAID parameters.
        launch {
            val contextParameters = JSONObject().apply {
                val vastParams = getVastParams(vastId)
                val mraidParams = getMraidParams()

                ParameterMerger.merge(this, vastParams)
                ParameterMerger.merge(this, mraidParams)

                println(vastParams.toString())
                println(mraidParams.toString())
            }

            // The context is quoted as a JSON string literal, while the callback name is inserted
            // as is. For callback "cb" and context "x", the evaluated text is cb("x", {...}).
            val jsCallback = "$callback(" +
                "${JSONObject.quote(context)}, " +
                "$contextParameters)"

            jsEngine.evaluate(jsCallback)
        }
    }

    @RetainMethodSignature
    suspend fun getCatalogFrameParams(param: String?): String {
        return baseParameters.getParameters().toString()
    }

    /**
     * Returns the type of the network we are connected to, as reported by the connection info.
     * This method is called synchronously.
     */
    @RetainMethodSignature
    fun getConnectionType(): String {
        return connectionInfo.getConnectionType()
    }

    @RetainMethodSignature
    fun getErrorParams(errorAsString: String, callback: String) {
        launch {
            // The error text is quoted as a string argument and the base parameters follow as a
            // JSON object, giving callback("error", {...}).
            jsEngine.evaluate(
                "$callback(" +
                    JSONObject.quote(errorAsString) +
                    ", " +
                    baseParameters.getParameters() +
                    ')'
            )
        }
    }

    @RetainMethodSignature
    fun getInventoryCheckParams(
        callback: String,
        info: String
    ) {
        launch {
            val combinedParameters = baseParameters.getParameters().apply {
                // Passing null selects the generic VAST source. The base, VAST and MRAID
                // parameters are merged in that order into the base object.
                ParameterMerger.merge(this, getVastParams(null))
                val mraidParams = getMraidParams()
                ParameterMerger.merge(this, mraidParams)
            }

            // Unlike the context in getCacheParams, info is inserted unquoted, so it must already
            // be valid JavaScript such as JSON text.
            val jsCallback = "$callback($combinedParameters, $info)"
            println(jsCallback)

            jsEngine.evaluate(jsCallback)
        }
    }

    @RetainMethodSignature
    fun getIsLowPowerEnabled(): Boolean {
        return powerSaveModeListener.isLowPowerEnabled()
    }

    @RetainMethodSignature
    suspend fun getMaxFrameSize(): String {
        val metrics = context.resources.displayMetrics
        // Width and height come from the current display metrics in pixels and are converted to dp
        // before they are written to JSON.
        val width = DisplayUtils.pixelsToDp(metrics.widthPixels, context)
        val height = DisplayUtils.pixelsToDp(metrics.heightPixels, context)
        val jsonObject = JSONObject()
        jsonObject.put("width", width)
        jsonObject.put("height", height)
        return jsonObject.toString()
    }

    @RetainMethodSignature
    suspend fun getMraidParams(): JSONObject = preloadedMraidParameters.getParameters()

    @Suppress("FunctionName")
    @RetainMethodSignature
    suspend fun getMraidSupportsString(): String =
        "{\"sms\":true,\"storePicture\":true,\"inlineVideo\":true,\"calendar\":true,\"tel\":true}"

    @RetainMethodSignature
    suspend fun getScreenSize(): String {
        // Returns exactly the same width/height JSON as getMaxFrameSize.
        return getMaxFrameSize()
    }

    @RetainMethodSignature
    suspend fun getTrackingParams(): String {
        return baseParameters.getParameters().toString()
    }

    @RetainMethodSignature
    suspend fun getVastParams(vastId: String?): JSONObject = if (vastId.isNullOrEmpty()) {
        vastParameters.getParameters()
    } else {
        preloadedVastCache.getParameters(vastId)
    }
    // endregion
}
