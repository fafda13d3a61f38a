/*
 * Reads data for the keys in mTokenKeyList and passes it through the companion a, which may
 * replace its md entry.
 */
package com.ironsource.environment.f

import com.ironsource.mediationsdk.r_2
import org.json.JSONException
import org.json.JSONObject

class b_2 {

    private val mGlobalDataReader = r_2()

    @JvmField
    val mTokenKeyList = a_2.a()

    @Deprecated(
        "Use the new method getToken(context: Context)",
        level = DeprecationLevel.WARNING
    )
    @Throws(JSONException::class)
    fun a(): JSONObject {
        // The companion a mutates and returns the same JSONObject.
        return b_2.a(mGlobalDataReader.a(mTokenKeyList))
    }

    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun a(jsonData: JSONObject): JSONObject {
            val dataWithMD = com.ironsource.environment.c.b_2.a(jsonData.optJSONObject("md"))
            // A null from the helper leaves the existing md entry unchanged.
            if (dataWithMD != null) {
                jsonData.put("md", dataWithMD)
            }
            return jsonData
        }
    }
}
