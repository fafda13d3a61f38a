/*
 * Wraps a dialog fragment with an identity built from its class's simple name and creation time.
 */
package com.obnenor.unicorn.support

import androidx.fragment.app.DialogFragment

data class FragmentDistinctWrapper(val fragment: DialogFragment) {
    /**
     * Captured at construction, so two same-class wrappers made within one millisecond compare
     * equal.
     */
    val createdAt: Long = System.currentTimeMillis()

    override fun equals(other: Any?): Boolean {
        return (other is FragmentDistinctWrapper) &&
                fragment.javaClass.simpleName == other.fragment.javaClass.simpleName &&
                createdAt == other.createdAt
    }

    override fun hashCode(): Int {
        return (fragment.javaClass.simpleName.hashCode() + createdAt.hashCode()).hashCode()
    }
}
