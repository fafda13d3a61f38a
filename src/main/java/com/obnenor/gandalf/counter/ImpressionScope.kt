package com.obnenor.gandalf.counter

/**
 * Impression counter scopes, each with the key suffix used in stored count names.
 */
enum class ImpressionScope : CounterKey {
    GLOBAL, VERSION, SESSION;

    override val key: String
        get() = when (this) {
            GLOBAL -> "global_impressions"
            VERSION -> "version_impressions"
            SESSION -> "session_impressions"
        }
}
