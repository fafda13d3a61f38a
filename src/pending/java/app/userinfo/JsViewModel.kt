/*
 * Wraps one script-side view model: construction evaluates the bind script and keeps its string
 * result as the id. Each publish builds a publishEvent call from that id, the receiver identifier,
 * the event name and the properties. Destroy passes the id to the destroy function.
 */
package app.userinfo

import script.JsEngine
import org.json.JSONArray
import org.json.JSONObject

class JsViewModel(private val jsEngine: JsEngine, private val receiver: ModelType, bindScript: String, private val destroyScript: String): EventBridge {
    override val viewModelId: String
    init {
        // The bind script must evaluate to a String, or the cast throws during construction.
        viewModelId= jsEngine.evaluate(bindScript) as String
    }

    override suspend fun destroy() {
        val script = "$destroyScript('$viewModelId');"
        jsEngine.evaluate(script)
    }

    override fun publishEvent(eventName: String, eventProperties: Map<String, Any?>?): Any? {
        val nonNullProperties: Map<String, Any>? = eventProperties?.filterValues { it != null }?.mapValues { it.value!! }
        // Null values are dropped first, then the map becomes a one-element array; for example
        // {a=1, b=null} gives [{"a":1}], and a null map gives [].
        val properties = nonNullProperties?.let { JSONArray().put(JSONObject(it)).toString() } ?: "[]"
        val script = "HYPRPresentationController.publishEvent('$viewModelId', ${receiver.identifier}, '$eventName', $properties);"
        return jsEngine.evaluate(script)
    }

    override suspend fun publishEventSuspend(eventName: String?, eventProperties: Map<String, Any?>?): Any? {
        val nonNullProperties: Map<String, Any>? = eventProperties?.filterValues { it != null }?.mapValues { it.value!! }
        val properties = nonNullProperties?.let { JSONArray().put(JSONObject(it)).toString() } ?: "[]"
        val script = "HYPRPresentationController.publishEvent('$viewModelId', ${receiver.identifier}, '$eventName', $properties);"
        return jsEngine.evaluateSuspend(script)
    }
}
