/*
 * Holds one process-wide flag that markReady sets to true; this object never reads it or resets
 * it.
 */
package readiness

import androidx.annotation.RestrictTo

import kotlin.jvm.JvmStatic

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
internal object ReadyFlag {

    private val className: String? = ReadyFlag::class.java.canonicalName
    private var ready = false

    @JvmStatic
    fun markReady() {
        ready = true
    }
}
