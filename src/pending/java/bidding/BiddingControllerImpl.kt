/*
 * Forwards bidding calls to a JavaScript controller by building script strings for the JS engine,
 * escaping arguments so they stay inside single-quoted literals.
 */
package bidding

import script.JsEngine

internal class BiddingControllerImpl(
    private val jsEngine: JsEngine,
) : BiddingController {

    override fun loadBid(
        placementName: String,
        bidResponseData: String
    ): Boolean {
        // A null evaluation result becomes false.
        return jsEngine.evaluate(
            "HYPRBiddingController.loadBid('${jsEscape(placementName)}', '${jsEscape(bidResponseData)}');"
        ) as Boolean? ?: false
    }

    override fun fetchSessionToken(): String {
        return jsEngine.evaluate("HYPRBiddingController.getSessionToken();") as String
    }

    private fun jsEscape(value: String): String {
        val sb = StringBuilder()
        for (c in value) {
            when {
                c == '\\' || c == '\'' || c == '"' -> sb.append('\\').append(c)
                c < ' ' || c == '\u2028' || c == '\u2029' -> sb.append(String.format("\\u%04x", c.code))
                else -> sb.append(c)
            }
        }
        return sb.toString()
    }
}
