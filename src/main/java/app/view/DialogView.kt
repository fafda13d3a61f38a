package app.view

import com.obnenor.unicorn.contract.BaseView

import androidx.fragment.app.DialogFragment

/**
 * View defining features for displaying dialogs.
 */
interface DialogView : BaseView {

    /**
     * Displays the provided dialog fragment.
     * @param fragment The dialog fragment.
     */
    fun displayDialogFragment(fragment: DialogFragment)
}
