package app.campaign.mapper

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.WindowManager
import app.core.utils.Logger2
import com.obnenor.gandalf.utils.device.getScreenWidth
import com.obnenor.gandalf.utils.device.setSafeInsetTopListener
import com.obnenor.gandalf.utils.device.showFullscreenDialog

/** Window helpers of the campaign popups, over the older copy's window functions. */
object WindowUtils {
    fun getScreenWidth(windowManager: WindowManager): Int = windowManager.getScreenWidth()

    fun isActivityDestroyed(activity: Activity): Boolean = activity.isFinishing || activity.isDestroyed

    /** Calls [apply] with the top inset (display cutout) once the view gets its insets. */
    fun observeTopPadding(view: View, apply: (Int) -> Unit) = view.setSafeInsetTopListener(apply)

    /** Shows the dialog full screen; a window that is already gone is logged, not thrown. */
    fun showDialogSafely(dialog: Dialog) {
        try {
            dialog.showFullscreenDialog()
        } catch (e: WindowManager.BadTokenException) {
            Logger2.error("Can't show campaign dialog.", e)
        }
    }
}
