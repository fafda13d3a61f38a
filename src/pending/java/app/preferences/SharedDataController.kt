/*
 * Lets scripts in the JS engine read values from the app's default shared preferences and be told
 * when watched keys change. The init block registers this object with the engine and, in a
 * coroutine, subscribes it to preference changes. monitorSharedValue records a listener name per
 * key in a map that the change callback reads. On a change to a watched key, the callback builds a
 * JSON payload and evaluates that listener's onValueChanged call on the engine. cleanup empties
 * the map and unsubscribes from preference changes.
 */
package app.preferences

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.draratix.android.sdk.annotation.RetainMethodSignature
import com.draratix.android.sdk.assert_.ThreadAssert
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import ni.c1_2
import org.json.JSONObject
import script.JsEngine
import kotlin.coroutines.CoroutineContext

/**
 * Exposes shared values to the JS engine as HYPRSharedDataController.
 * It wraps around internal [SharedPreferences] storing data in default package specific file.
 */
internal class SharedDataController(
    appContext: Context,
    private val jsEngine: JsEngine,
    parentScope: CoroutineScope,
    private val threadAssert: ThreadAssert
) : AdDataStore, CoroutineScope, SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Because the map is emptied, any change that arrives before unsubscribing finds no listener
     * and returns early.
     */
    override fun cleanup() {
        listeners.clear()
        preferences.unregisterOnSharedPreferenceChangeListener(this)
    }

    private val scope =
        parentScope.plus(
            CoroutineName("PreferencesController")
        )

    private val preferences by lazy {
        appContext.getSharedPreferences(
            PreferenceManager.getDefaultSharedPreferencesName(appContext),
            Context.MODE_PRIVATE
        )
    }

    //map of stat key to listener
    private val listeners = HashMap<String, String>()

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    init {
        jsEngine.addJavascriptInterface(this, "HYPRSharedDataController")

        launch(c1_2.b()) {
            val sharedDataController = this@SharedDataController
            sharedDataController.preferences
                .registerOnSharedPreferenceChangeListener(sharedDataController)
        }


    }

    @RetainMethodSignature
    fun getSharedValue(key: String): String {
        val dataObject = JSONObject()
        // The stored type is found through preferences.all and then read with the matching typed
        // getter. For example, a stored Int 3 gives {"value":3}. A missing key or any other type
        // gives null, which org.json's put treats as removing the entry, so the result is "{}".
        val value = when (val anyValue = preferences.all[key]) {
            is Boolean -> preferences.getBoolean(key, false)
            is String -> preferences.getString(key, "")
            is Int -> preferences.getInt(key, 0)
            is Long -> preferences.getLong(key, 0L)
            is Float -> preferences.getFloat(key, 0f)
            else -> null
        }
        dataObject.put("value", value)
        return dataObject.toString()
    }

    @RetainMethodSignature
    fun monitorSharedValue(listenerName: String, key: String) {
        // Only one listener is kept per key, so a second call for the same key replaces the
        // earlier name.
        listeners[key] = listenerName
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // Changes to keys that no script is monitoring are ignored.
        if (key !in listeners || sharedPreferences == null) return

        val value = sharedPreferences.all[key]
        val valueChangeObject = JSONObject()
        valueChangeObject.put("key", key)
        valueChangeObject.put("value", value) // allow json to represent type of value
        val escapedData = valueChangeObject.toString()

        key?.let {
            launch {
                // For listener "foo" and an Int 5 under key "k", this evaluates
                // foo.onValueChanged({"key":"k","value":5}); with the payload inserted as raw
                // JSON.
                val callback = listeners[it].toString() + ".onValueChanged($escapedData);"
                jsEngine.evaluate(script = callback)
            }
        }
    }
}
