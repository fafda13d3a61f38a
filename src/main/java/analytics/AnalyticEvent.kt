/*
 * Holds one analytics event: a name, an optional Bundle of parameters and five mutable status
 * flags. Every flag starts true except sent, and clearFlags sets all five to false. Pending has no
 * setter, so clearFlags is the only way to change it. Equality and hashing use only name and
 * params, so events whose flags differ still compare equal and share a hash.
 */
package analytics

import android.os.Bundle

class AnalyticEvent(
            private val name: String,
            private val params: Bundle?
        ) {
            private var sent = false
            private var enabled = true
            private var pending = true
            private var visible = true
            private var logged = true

            /**
             * Resets every flag to false at once, including pending, which no single setter can
             * change.
             */
            fun clearFlags() {
                pending = false
                visible = false
                enabled = false
                logged = false
                sent = false
            }

            fun getName(): String = name

            fun getParams(): Bundle? = params

            fun isSent(): Boolean = sent

            fun isEnabled(): Boolean = enabled

            fun isPending(): Boolean = pending

            fun isVisible(): Boolean = visible

            fun isLogged(): Boolean = logged

            fun setSent(sent: Boolean) {
                this.sent = sent
            }

            fun setEnabled(enabled: Boolean) {
                this.enabled = enabled
            }

            fun setVisible(visible: Boolean) {
                this.visible = visible
            }

            fun setLogged(logged: Boolean) {
                this.logged = logged
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is AnalyticEvent) return false

                if (name != other.name) return false
                // Bundle does not override equals, so params match only when both are null or both
                // refer to the same instance.
                if (params != other.params) return false

                return true
            }

            override fun hashCode(): Int {
                var result = name.hashCode()
                // Standard 31-multiplier combination; a null params adds 0, so the hash is then 31
                // times the name's hash.
                result = 31 * result + (params?.hashCode() ?: 0)
                return result
            }

            override fun toString(): String {
                return "AnalyticEvent(name=$name, params=$params)"
            }
        }
