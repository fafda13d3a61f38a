/*
 * Models the outcome of preparing a view as one of two sealed states, so a when over ViewState can
 * cover both cases without an else branch.
 */
package app.viewing

import app.trampoline.Trampoline

sealed class ViewState {
    /**
     * Ready carries the trampoline and three strings that are set once in its constructor.
     */
    class Ready : ViewState {
        val completionUrl: String
        val sdkConfig: String
        val impressions: String
        val trampoline: Trampoline

        constructor(
            trampoline: Trampoline, completionUrl: String, sdkConfig: String, impressions: String
        ) : super() {
            this.trampoline = trampoline
            this.completionUrl = completionUrl
            this.sdkConfig = sdkConfig
            this.impressions = impressions
        }
    }

    class Failed(error: String) : ViewState()
}
