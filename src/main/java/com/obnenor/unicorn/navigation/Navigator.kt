/*
 * Declares the navigation contract for moving to a destination id with optional arguments, options
 * and shared-element extras, going back, and showing a dialog fragment.
 */
package com.obnenor.unicorn.navigation

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.fragment.app.DialogFragment
import androidx.navigation.NavOptions
import androidx.navigation.fragment.FragmentNavigator

interface Navigator {
    fun navigateTo(@IdRes destinationId: Int,
                   args: Bundle? = null,
                   navOptions: NavOptions? = null,
                   navExtras: FragmentNavigator.Extras? = null)

  fun goBack(@IdRes destinationId: Int? = null)
  fun displayDialogFragment(dialogFragment:DialogFragment)
}
