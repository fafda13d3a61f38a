/*
 * Contract for a view that can display a given DialogFragment.
 */
package com.obnenor.unicorn.contract

import androidx.fragment.app.DialogFragment

interface DialogView: BaseView {
    fun displayDialogFragment(dialog: DialogFragment)
}
