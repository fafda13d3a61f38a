/*
 * Maps an environment name to a constant with its own service base URL; unknown names are logged
 * and fall back to PROD.
 */
package app.network2

import app.core.utils.Logger2

enum class Environment2 {
    STAGE,
    PROD;

    companion object {
        fun fromString(enumStr: String) = try {
            // valueOf is case-sensitive, so "stage" also yields PROD.
            valueOf(enumStr)
        } catch (e: Exception) {
            Logger2.error("Unknown environment value: $enumStr", e)
            PROD
        }
    }

    val url: String
        get() = when (this) {
            STAGE -> "https://stage.service.example"
            PROD -> "https://prod.service.example"
        }
}
