/*
 * Wraps a nullable value in a non-null object; isEmpty is true exactly when the value is null.
 */
package com.obnenor.unicorn.utils

class Optional<out Value>(val value: Value?) {

    val isEmpty get() = value == null

    companion object {
        fun <Value> empty(): Optional<Value> {
            return Optional<Value>(null)
        }
    }
}
