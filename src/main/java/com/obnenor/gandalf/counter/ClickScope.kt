/*
 * Click counter scopes, each with the key suffix used in stored count names.
 */
package com.obnenor.gandalf.counter

enum class ClickScope : CounterKey {
    GLOBAL, VERSION, SESSION;

    override val key: String
        get() = when (this) {
            GLOBAL -> "global_clicks"
            VERSION -> "version_clicks"
            SESSION -> "session_clicks"
        }
}
