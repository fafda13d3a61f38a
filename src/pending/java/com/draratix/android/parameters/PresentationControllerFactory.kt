package com.draratix.android.parameters

import com.draratix.android.sdk.core.js.JsEngine

object PresentationControllerFactory {
    /**
     * Create a new PresentationController. The PresentationController communicates
     * ad progress state to the Javascript container.
     *
     * @param jsEngine - Pass the JsEngine. The JsEngine is what is used for making calls
     *                    to Javascript
     * @param distributorID - The DraraTix distributor Id
     * @param userID - The userId associated with the ad event
     * @param offerType - The offer type associated with the ad event
     */
    fun create(
        jsEngine: JsEngine,
        distributorID: String,
        userID: String,
        offerType: String
    ) : PresentationController {
        // Each call returns a new instance. The name is the JS object that every evaluated call is
        // prefixed with.
        return PresentationControllerImpl(jsEngine, distributorID, userID, offerType, "HYPRPresentationController")
    }
}
