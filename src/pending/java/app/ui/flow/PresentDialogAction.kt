/*
 * Parses a dialog description from a JSON string and shows it on the controller's activity unless
 * that activity is finishing. A parsing error is logged and ends the call without showing
 * anything.
 */
package app.ui.flow

import app.model.DialogData
import app.video.JsonUtils
import com.draratix.android.sdk.activity.DraraTixBaseViewController
import com.draratix.android.sdk.utility.DraraTixLog
import org.json.JSONException
import org.json.JSONObject

class PresentDialogAction(
    private val jsonString: String,
    private val controller: DraraTixBaseViewController
) {
    suspend fun execute() {
        DraraTixLog.d("presentDialog")
        val dialogData = try {
            val json = JSONObject(jsonString)
            val title = JsonUtils.readString(json, "title")
            val message = JsonUtils.readString(json, "message")
            // A missing or non-array "buttons" entry gives null buttons, while an empty array
            // gives an empty list.
            val buttonsArray = json.optJSONArray("buttons")
            val buttons = buttonsArray?.let {
                val list = ArrayList<DialogData.Button>()
                for (i in 0 until it.length()) {
                    // getJSONObject throws if an entry is not an object, and the catch below turns
                    // that into an early return.
                    val buttonJson = it.getJSONObject(i)
                    val name = JsonUtils.readString(buttonJson, "name")
                    val script = JsonUtils.readString(buttonJson, "script")
                    list.add(DialogData.Button(name, script))
                }
                list
            }
            DialogData(title, message, buttons)
        } catch (e: JSONException) {
            DraraTixLog.e(e.message)
            return
        }
        if (!controller.activity.isFinishing) {
            controller.dialogPresenter.showDialog(controller.activity, dialogData)
        }
    }
}
