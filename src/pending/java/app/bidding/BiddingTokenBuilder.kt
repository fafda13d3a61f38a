/*
 * Builds a JSON bidding token holding a version, the SDK edition, optional passthrough data and
 * privacy data, and returns it compressed by JsonCodec. trimBiddingToken calls buildTokenJson and,
 * when the compressed token exceeds the byte limit, drops the passthrough section, records a
 * trimError marker and compresses again.
 */
package app.bidding

import util.JsonCodec
import util.JsonUtils
import androidx.annotation.VisibleForTesting
import com.yahoo.ads.YASAds
import com.yahoo.ads.b0_2
import org.json.JSONException
import org.json.JSONObject

object BiddingTokenBuilder {
    private val logger = b0_2.f(BiddingTokenBuilder::class.java)
    @JvmStatic
    fun trimBiddingToken(biddingTokenSize: Int): String? {
        val tokenJson = buildTokenJson() ?: return null
        // Sizes below are UTF-8 byte counts of the compressed string, compared against
        // biddingTokenSize.
        var biddingTokenJson = JsonCodec.compress(tokenJson.toString())

        //no need for trimming, either the token is small enough or no size limit is set
        if (biddingTokenJson == null || biddingTokenJson.toByteArray().size <= biddingTokenSize || biddingTokenSize <= 0) {
            logger.h("No Bidding Token trimming required")
            return  biddingTokenJson
        }

        try {
            val passthrough = "passthrough"
            val trimError = "trimError"

            //Step 1 - Remove passthrough data.
            tokenJson.remove(passthrough)
            // The logged size is still that of the untrimmed token, since it is measured before
            // recompressing.
            logger.h("Trim Step 1 - trimmed flurry segmentation data from bidding token. Bidding token size is: " + biddingTokenJson.toByteArray().size )
            //Bidding token is small enough at this point it is returned
            tokenJson.put(trimError, 1)
            biddingTokenJson = JsonCodec.compress(tokenJson.toString())
            // Example with a limit of 500: an 800-byte token loses its passthrough data, and if it
            // then compresses to 450 bytes it is returned carrying trimError 1.
            if (biddingTokenJson.toByteArray().size <= biddingTokenSize) {
                return biddingTokenJson
            }

            // Otherwise trimError becomes 4 and that token is returned even if it still exceeds
            // the limit.
            tokenJson.put(trimError, 4)
            biddingTokenJson = JsonCodec.compress(tokenJson.toString())
        }  catch (e: JSONException) {
            logger.d("Error trimming the bidding token.", e)
            return null
        }
        return biddingTokenJson
    }

    @VisibleForTesting
    fun buildTokenJson(): JSONObject? {
        return try {
            val json = JSONObject()
            val env = JSONObject()
            val sdkInfo = JSONObject()
            val passthrough = JSONObject()

            json.put("tversion", "2.0")

            // add sdk info
            sdkInfo.put("editionId", YASAds.z().a())
            JsonUtils.putSafe(env, "sdkInfo", sdkInfo)
            JsonUtils.putSafe(json, "env", env)

            // optionally include passthrough data
            val passthroughData = YASAds.w()
            if (passthroughData != null) {
                JsonUtils.putSafe(passthrough, "flurryAnalytics", JSONObject(passthroughData))
                JsonUtils.putSafe(json, "passthrough", passthrough)
            }
            JsonUtils.putSafe(json, "privacy", PrivacyDataBuilder.buildPrivacyJson())
            json
        } catch (e: JSONException) {
            logger.d("Unable to get bidding token.", e)
            null
        }
    }
}
