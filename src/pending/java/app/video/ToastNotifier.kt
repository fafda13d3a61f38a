/*
 * Shows a short toast with a resource message, switching to the main dispatcher because toasts
 * need the UI thread.
 */
package app.video

import android.content.Context
import android.widget.Toast
import com.draratix.android.R
import ni.Dispatchers
import ni.withContext

internal class ToastNotifier : FailureToastHandler {
    override suspend fun showToast(context: Context) = withContext(Dispatchers.Main) {
        Toast.makeText(context, context.getString(R.string.m), Toast.LENGTH_SHORT).show()
    }
}
