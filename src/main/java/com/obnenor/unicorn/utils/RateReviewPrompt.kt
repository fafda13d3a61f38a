/*
 * Decides whether to ask the user for a review and shows a two-button dialog for it. A review is
 * no longer requested once markRateShown has stored a positive timestamp in rrOkClickedTime.
 */
package com.obnenor.unicorn.utils

import android.content.Context
import androidx.appcompat.app.AlertDialog
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class RateReviewPrompt @Inject constructor(private val preferences: AppPreferences) {
    fun shouldRequestReview() = !hasRated()

    private fun hasRated() = preferences.rrOkClickedTime.get() > 0

    fun showRateDialog(
        context: Context,
        title: String?,
        message: String,
        actionBtn: String,
        closeBtn: String,
        action: () -> Unit,
        close: () -> Unit
    ) {
        val alertDialogBuilder = AlertDialog.Builder(context).apply {
            setTitle(title ?: "")
            setMessage(message)
            // Each button runs its callback before dismissing, and setCancelable(false) stops the
            // back button from closing the dialog without either callback running.
            setPositiveButton(actionBtn) { di, _ ->
                action.invoke()
                di.dismiss()
            }
            setNegativeButton(closeBtn) { di, _ ->
                close.invoke()
                di.dismiss()
            }
            setCancelable(false)
        }
        alertDialogBuilder.show()
    }

    fun markRateShown() {
        preferences.rrOkClickedTime.set(System.currentTimeMillis())
    }
}
