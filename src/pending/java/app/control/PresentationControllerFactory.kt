/*
 * Builds the completion-state holder for an ad by binding the given identifiers to a script-backed
 * controller that uses a fixed object name.
 */
package app.control

import script.JsEngine

internal object PresentationControllerFactory {

    fun create(
        jsEngine: JsEngine,
        distributorID: String,
        userID: String,
        offerType: String
    ): AdCompletionStateHolder {
        return JsPresentationController(
            jsEngine,
            distributorID,
            userID,
            offerType,
            "HYPRPresentationController"
        )
    }
}
