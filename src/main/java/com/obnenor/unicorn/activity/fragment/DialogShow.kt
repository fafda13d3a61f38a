/*
 * Shows a dialog fragment unless one with the same tag is already present, so repeated calls add
 * no duplicate.
 */
package com.obnenor.unicorn.activity.fragment

import timber.log.Timber

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

fun DialogFragment.showSafely(fragmentManager: FragmentManager, tag: String) {
    if (fragmentManager.findFragmentByTag(tag) == null) {
        try {
            show(fragmentManager, tag)
        } catch (e: IllegalStateException) {
            // A failed show, such as one after state is saved, is logged instead of crashing.
            Timber.e(e)
        }
    }
}
