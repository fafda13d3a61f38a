package app.preferences

import android.content.Context
import android.content.SharedPreferences
import com.draratix.android.sdk.annotation.RetainMethodSignature
import script.JsEngine

/**
 * This class implements localStorage HTML5 Web API to be only SDK specific (not shared with other SDK applications).
 * It wraps around internal [SharedPreferences] instead of browsers localStorage.
 */
internal class LocalStorageBridge
    constructor(
        appContext: Context,
        jsEngine: JsEngine
    ) {
        init {
            jsEngine.addJavascriptInterface(this, "draraTixLocalStorage")
        }

        // The preferences file is opened on the first getItem or setItem call, not when the object
        // is built.
        internal val preferences by lazy {
            appContext.getSharedPreferences(
                "draratix_prefs_internal",
                Context.MODE_PRIVATE
            )
        }

        // A missing key returns null, except ad_id_opted_out, which reads as "false" until it is
        // set.
        @RetainMethodSignature
        fun getItem(key: String): String? =
            preferences
                .getString(key, if (key == "ad_id_opted_out") "false" else null)

        @RetainMethodSignature
        fun setItem(
            key: String,
            value: String
        ) {
            // apply() writes to disk asynchronously, but getItem sees the new value straight away.
            preferences
                .edit()
                .putString(key, value)
                .apply()
        }
    }
