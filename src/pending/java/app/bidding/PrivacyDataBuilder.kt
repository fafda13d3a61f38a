/*
 * Assembles the privacy section of the bidding token: one object per consent entry from
 * YASAds.o(), each wrapping its consent values under "pub", followed by the gdpr, ccpa and coppa
 * sections merged in by JsonUtils.putAll.
 */
package app.bidding

import util.JsonUtils
import com.yahoo.ads.YASAds
import com.yahoo.ads.n_2
import org.json.JSONObject

object PrivacyDataBuilder {
    private fun buildCcpaJson(): JSONObject {
        val json = JSONObject()
        val ccpa = JSONObject()
        val ccpaSdkJson = JSONObject()
        // When the flag is false or unset, inScope is left out and the pub object stays empty
        // rather than holding false.
        if (n_2.b("com.yahoo.ads.core", "ccpaApplies", false)) {
            ccpaSdkJson.put("inScope", true)
        }
        JsonUtils.putSafe(ccpa, "pub", ccpaSdkJson)
        JsonUtils.putSafe(json, "ccpa", ccpa)
        return json
    }

    private fun buildCoppaJson(): JSONObject {
        val json = JSONObject()
        val coppa = JSONObject()
        val appCoppaJson = JSONObject()
        if (n_2.b("com.yahoo.ads.core", "coppaApplies", false)) {
            appCoppaJson.put("applies", true)
        }
        JsonUtils.putSafe(coppa, "pub", appCoppaJson)
        JsonUtils.putSafe(json, "coppa", coppa)
        return json
    }

    private fun buildGdprJson(): JSONObject {
        val json = JSONObject()
        val gdpr = JSONObject()
        val gdprSdkJson = JSONObject()
        val gdprAppJson = JSONObject()
        // putOpt skips a null value, so ipInScope is omitted when YASAds.r() returns null.
        gdprSdkJson.putOpt("ipInScope", YASAds.r())
        if (n_2.b("com.yahoo.ads.core", "gdprApplies", false)) {
            gdprAppJson.put("inScope", true)
        }
        JsonUtils.putSafe(gdpr, "sdk", gdprSdkJson)
        JsonUtils.putSafe(gdpr, "pub", gdprAppJson)
        JsonUtils.putSafe(json, "gdpr", gdpr)
        return json
    }

    @JvmStatic
    fun buildPrivacyJson(): JSONObject {
        val json = JSONObject()
        //add consent data
        for (data in YASAds.o()) {
            val singleJson = JSONObject()
            val pubJson = JSONObject()
            val consent = data.b()
            JsonUtils.putAll(pubJson, consent)
            singleJson.put("pub", pubJson)
            // Entries are keyed by data.a(); JSONObject.put replaces an existing key, so of two
            // entries with the same key the last one is kept.
            json.put(data.a(), singleJson)
        }

        //add jurisdictions
        JsonUtils.putAll(json, buildGdprJson())
        JsonUtils.putAll(json, buildCcpaJson())
        JsonUtils.putAll(json, buildCoppaJson())
        return json
    }
}
