/*
 * Exposes device and ad-request parameters to JavaScript running in a JsEngine, where the object
 * is registered as a JavaScript interface. The suspend getters return JSON strings built from the
 * base, VAST and MRAID providers, the SDK mediation config and the device state. The
 * callback-style methods instead launch a coroutine, build the JSON, and evaluate a script that
 * calls a JavaScript function named by the caller.
 */
package com.draratix.android.parameters

import android.annotation.SuppressLint
import android.content.Context
import com.draratix.android.internal.permission.JsonProvider
import com.draratix.android.parameters.providers.VastCache
import com.draratix.android.parameters.providers.merge
import com.draratix.android.sdk.annotation.RetainMethodSignature
import com.draratix.android.sdk.core.SdkCore
import com.draratix.android.sdk.core.js.JsEngine
import com.draratix.android.sdk.powersavemode.PowerSaveModeListener
import com.draratix.android.sdk.utility.ConnectionInfo
import com.draratix.android.sdk.utility.pxToDp
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import org.json.JSONObject

@SuppressLint("AddJavascriptInterface")
internal class ParameterController(
  private val context: Context,
  private val jsEngine: JsEngine,
  private val baseParameters: JsonProvider,
  private val vastParameters: JsonProvider,
  private val preloadedMraidParameters: JsonProvider,
  private val preloadedVastCache: VastCache,
  private val powerSaveModeListener: PowerSaveModeListener,
  private val connectionInfo: ConnectionInfo,
  scope: CoroutineScope
) : ParameterProvider, CoroutineScope {
  /**
   * Naming the coroutine only labels it. Because coroutineContext returns this scope's context,
   * every launch below runs in the injected scope's job and dispatcher.
   */
  private val scope = scope + CoroutineName("ParameterControllerImpl")

  override val coroutineContext: CoroutineContext
    get() = scope.coroutineContext

  @RetainMethodSignature
  val connectionType: String
    get() = connectionInfo.getConnectionType()

  @RetainMethodSignature
  fun getIsLowPowerEnabled(): Boolean = powerSaveModeListener.isPowerSaveModeEnabled()

  @RetainMethodSignature
  suspend fun getBannerParams(adImpressionId: String?): String {
    // Adds the power-save flag and the connection type to the object returned by the base
    // provider.
    return baseParameters.getParameters().apply {
      put("low_power_enabled", getIsLowPowerEnabled())
      put("connection_type", connectionType)
    }.toString()
  }

  @RetainMethodSignature
  suspend fun getUnityParams(): String {
    return JSONObject().apply {
      SdkCore.sdkConfig.mediationInfo.unityVersion?.let { put("unity_version", it) }
    }.toString()
  }

  @RetainMethodSignature
  suspend fun getMediationParams(): String {
    return JSONObject().apply {
      // The mediator object is written only when at least one of the three fields is set, and each
      // field is then added only if it is non-null. For example, if only adapterVersion is set the
      // result is {"mediator":{"adapter_version":...}}, and if none is set it is "{}".
      SdkCore.sdkConfig.mediationInfo.takeIf {
        it.mediator != null || it.mediatorSdkVersion != null || it.adapterVersion != null
      }?.run {
        put("mediator", JSONObject().apply {
          SdkCore.sdkConfig.mediationInfo.mediator?.let { put("name", it) }
          SdkCore.sdkConfig.mediationInfo.mediatorSdkVersion?.let { put("sdk_version", it) }
          SdkCore.sdkConfig.mediationInfo.adapterVersion?.let { put("adapter_version", it) }
        })
      }
    }.toString()
  }

  @RetainMethodSignature
  suspend fun getCatalogFrameParams(adImpressionId: String?): String {
    return baseParameters.getParameters().toString()
  }

  @RetainMethodSignature
  suspend fun getTrackingParams(): String {
    return baseParameters.getParameters().toString()
  }

  @RetainMethodSignature
  fun getInventoryCheckParams(callback: String, info: String) {
    launch {
      // The VAST part is the generic one, since no ad id is given; it is merged first and the
      // MRAID part second.
      val params = baseParameters.getParameters().also { parameters ->
        parameters.merge(getVastParams(null))
        parameters.merge(getMraidParams())
      }
      // The callback is inserted as a raw function name and info is inserted unquoted, so info
      // must already be a valid JavaScript expression.
      val script = "$callback($params, $info)".also(::println)
      jsEngine.evaluate(script)
    }
  }

  @RetainMethodSignature
  fun getCacheParams(context: String, adId: String?, callback: String) {
    launch {
      // Starts from an empty object, so unlike the inventory check this payload holds no base
      // parameters.
      val params = JSONObject()
      val vastParams = getVastParams(adId)
      val mraidParams = getMraidParams()
      params.merge(vastParams)
      params.merge(mraidParams)
      println(vastParams.toString())
      println(mraidParams.toString())
      // The context is quoted as a JS string, and the params go in as a JSON object literal.
      val script = "$callback(" + JSONObject.quote(context) + ", $params)"
      jsEngine.evaluate(script)
    }
  }

  @RetainMethodSignature
  fun getErrorParams(errorAsString: String, callback: String) {
    launch {
      // String concatenation calls toString on the base parameters, which puts them into the
      // script as a JSON object literal.
      val script = "$callback(" + JSONObject.quote(errorAsString) + ", " + baseParameters.getParameters() + ")"
      jsEngine.evaluate(script)
    }
  }

  @RetainMethodSignature
  suspend fun getScreenSize(): String = getMaxFrameSize()

  @RetainMethodSignature
  suspend fun getMraidParams(): JSONObject = preloadedMraidParameters.getParameters()

  @RetainMethodSignature
  suspend fun getMaxFrameSize(): String {
    // Uses the whole display, converted from pixels to dp, not the size of any ad view.
    val displayMetrics = context.resources.displayMetrics
    val width = displayMetrics.widthPixels.pxToDp(context)
    val height = displayMetrics.heightPixels.pxToDp(context)

    return JSONObject().apply {
      put("width", width)
      put("height", height)
    }.toString()
  }

  @RetainMethodSignature
  suspend fun getMraidSupportsString(): String {
    // A fixed capability set that does not depend on the device.
    return """{"sms":true,"storePicture":true,"inlineVideo":true,"calendar":true,"tel":true}"""
  }

  // Uses the preloaded VAST cache for a given ad id, otherwise the generic VAST parameters
  @RetainMethodSignature
  suspend fun getVastParams(adId: String?): JSONObject =
    when {
      // An empty id is treated like null and falls back to the generic VAST parameters.
      !adId.isNullOrEmpty() -> preloadedVastCache.getParameters(adId)

      else -> vastParameters.getParameters()
    }

  init {
    // The init block is declared last, so all properties are set before JavaScript can call into
    // this object.
    jsEngine.addJavascriptInterface(this, "HYPRRequestParamListener")
  }
}
