package bidding

import script.JsEngine

internal class BiddingControllerImpl(
    private val jsEngine: JsEngine,
) : BiddingController {

    override fun loadBid(
        placementName: String,
        bidResponseData: String
    ): Boolean {
        return jsEngine.evaluate(
            "HYPRBiddingController.loadBid('$placementName', '$bidResponseData');"
        ) as Boolean
    }

    override fun fetchSessionToken(): String {
        return jsEngine.evaluate("HYPRBiddingController.getSessionToken();") as String
    }
}
