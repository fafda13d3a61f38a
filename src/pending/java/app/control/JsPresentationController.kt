/*
 * Forwards one ad viewing's tracking lifecycle to a script object by evaluating calls on it. Start
 * records the viewing id, progress updates need that id, and the first close stops all further
 * forwarding.
 */
package app.control

import com.draratix.android.sdk.utility.DraraTixLog
import org.json.JSONObject
import script.JsEngine

internal class JsPresentationController(
    private val jsEngine: JsEngine,
    private val distributorID: String,
    private val userID: String,
    private val offerType: String,
    private val jsName: String
) : AdCompletionStateHolder {

    private var viewingId: String? = null
    /**
     * One-shot flag that is never reset, so after any close, even one made before tracking
     * started, both update methods drop every later call.
     */
    private var adClosedSent = false

    override suspend fun updateAdClosedAction(adCloseReason: AdCloseReason) {
        DraraTixLog.d("updateAdClosedAction - ${adCloseReason.value}")
        if (adClosedSent) {
            DraraTixLog.e("Ad closed tracking already sent for viewing id: $viewingId")
            return
        }
        adClosedSent = true
        // With no started viewing, the close is not forwarded but still counts as sent.
        viewingId?.let {
            jsEngine.evaluate("$jsName.updateAdClosedAction('${adCloseReason.value}', ${JSONObject.quote(it)})")
        }
    }

    override suspend fun updateAdProgressState(adCompletionState: AdCompletionState) {
        if (adClosedSent) {
            DraraTixLog.d("Ad progress state change ($adCompletionState) received after ad finished. Ignoring.")
            return
        } else if (viewingId == null) {
            DraraTixLog.d("Ignore updateAdProgressState - ${adCompletionState.value}")
            return
        }
        DraraTixLog.d("updateAdProgressState - ${adCompletionState.value}")
        jsEngine.evaluate("$jsName.updateAdProgressState('${adCompletionState.value}', ${JSONObject.quote(viewingId)})")
    }

    override suspend fun startAdProgressTracking(viewingId: String) {
        DraraTixLog.d("startAdProgressTracking - $offerType - $viewingId")
        this.viewingId = viewingId
        val trackingDetails = JSONObject()
            .put("viewingID", viewingId)
            .put("distributorID", distributorID)
            .put("userID", userID)
            .put("offerType", offerType)
            .toString()

        // The serialized object is passed in as a literal argument. The viewing id is quoted by
        // JSONObject, while the reason and state values above go inside plain single quotes.
        jsEngine.evaluate("$jsName.startAdProgressTracking($trackingDetails)")
    }
}
