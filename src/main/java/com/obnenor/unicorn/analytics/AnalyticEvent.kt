/*
 * Holds one analytics event, a name plus an optional Bundle of parameters, along with five status
 * flags that start mostly true and that reset() clears together.
 */
package com.obnenor.unicorn.analytics

import android.os.Bundle

class AnalyticEvent(val name: String, var params: Bundle?) {
    var isFlagged = false
    var isConsumed = true
    var isDispatched = true
    var isPending = true
    var isSent = true

    /**
     * Sets all five flags to false; before any reset only isFlagged is false, the other four start
     * true.
     */
    fun reset() {
        isPending = false
        isConsumed = false
        isDispatched = false
        isSent = false
        isFlagged = false
    }

    /**
     * Equality and hashCode look only at name and params, so two events that differ only in their
     * flags count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AnalyticEvent) return false

        if (name != other.name) return false
        if (params != other.params) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + (params?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AnalyticEvent(name=$name, params=$params)"
    }
}
