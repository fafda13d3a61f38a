/*
 * Decides whether to ask for a review and shows the review prompt dialog. Asking stops once
 * markRateReviewClicked stores the current time in rrOkClickedTime. showDialog itself records
 * nothing, so recording the click is left to the caller's action.
 */
package com.obnenor.unicorn.utils

import android.content.Context
import androidx.appcompat.app.AlertDialog
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class RateReviewManager @Inject constructor(
    private val preferences: AppPreferences
) {

    /**
     * A stored time above zero counts as clicked, and zero or a negative value means not clicked.
     */
    private fun wasRateReviewClicked() = preferences.rrOkClickedTime.get() > 0

    fun shouldAskForReview() = !wasRateReviewClicked()

    fun showDialog(
        context: Context,
        title: String?,
        message: String,
        actionBtn: String,
        closeBtn: String,
        action: () -> Unit,
        close: () -> Unit
    ) {
        AlertDialog.Builder(context).apply {
            setTitle(title ?: "")
            setMessage(message)
            setPositiveButton(actionBtn) { di, _ ->
                action()
                di.dismiss()
            }
            setNegativeButton(closeBtn) { di, _ ->
                close()
                di.dismiss()
            }
            // The dialog is not cancelable, so back presses and outside taps do not close it, and
            // only the two buttons do.
            setCancelable(false)
        }.show()
    }

    fun markRateReviewClicked() {
        preferences.rrOkClickedTime.set(System.currentTimeMillis())
    }
}
