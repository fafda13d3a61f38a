/*
 * Shows this dialog under the given tag only when the manager holds no fragment with that tag, and
 * logs an IllegalStateException from show instead of throwing it.
 */
package com.obnenor.unicorn.activity.fragment

import timber.log.Timber

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

fun DialogFragment.showIfNotAdded(fragmentManager: FragmentManager, tag: String) {
    if (fragmentManager.findFragmentByTag(tag) == null) {
        try {
            show(fragmentManager, tag)
        } catch (e: IllegalStateException) {
            Timber.e(e)
        }
    }
}
