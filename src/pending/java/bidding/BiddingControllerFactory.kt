package bidding

import script.JsEngine

/**
 * Responsible for creating a [BiddingController] for use by the SDK internally.
 */
internal object BiddingControllerFactory {

    fun create(
        jsEngine: JsEngine
    ): BiddingControllerImpl {
        return BiddingControllerImpl(
            jsEngine
        )
    }
}
