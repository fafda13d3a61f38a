/*
 * Routes a named call from page script to the controller. Each known name either calls a
 * controller method directly or launches a separate action on the controller's scope. Unknown
 * names are only logged. The string param carries each call's payload, which is read as JSON, as a
 * boolean or as a trampoline, or is passed on unchanged.
 */
package app.ui.flow

import app.jsinterface.JsInterfaceEvent
import app.control.AdCloseReason
import com.draratix.android.sdk.activity.DraraTixBaseViewController
import com.draratix.android.sdk.utility.DraraTixLog
import app.trampoline.Trampoline
import ni.launch
import org.json.JSONObject

internal class JsInterfaceEventJob(private val controller: DraraTixBaseViewController,
                                   private val event: JsInterfaceEvent) {
    suspend operator fun invoke() {
        // The event must be a JsInterfaceCallEvent, because any other subtype makes this cast
        // throw ClassCastException.
        val callEvent = event as JsInterfaceEvent.JsInterfaceCallEvent
        val param = callEvent.param

        when (callEvent.name) {
            "startSeltanex" -> controller.h(param)
            "open" -> controller.launch { OpenWindowAction(controller, param).execute() }
            "setOrientationProperties" -> {
                // If param is not valid JSON, the JSONObject constructor throws JSONException.
                // Missing keys fall back to the defaults given below.
                val propertiesJsonObject = JSONObject(callEvent.param)
                val allowOrientationChange: Boolean = propertiesJsonObject.optBoolean("allowOrientationChange", false)
                val forceOrientationChange: String = propertiesJsonObject.optString("forceOrientationChange", "")
                controller.launch { SetOrientationJob(forceOrientationChange, controller, allowOrientationChange) }
            }
            "abort" -> controller.launch { AbortActionLambda(param, controller)() }
            "presentDialog" -> controller.launch { PresentDialogAction(param, controller).execute() }
            "adDidComplete" -> controller.launch { AdCompletedLambda(controller)() }
            "setTrampoline" -> {
                DraraTixLog.d("setTrampoline called from AppJS")
                val trampoline: Trampoline = Trampoline.parse(param)
                // f receives the parsed url before the whole trampoline is stored in N.
                controller.f(trampoline.url)
                controller.N = trampoline
            }
            "close" -> controller.a(AdCloseReason.MRAID_CLOSE)
            "useCustomClose" -> controller.h(param.toBoolean())
            "startOMSession" -> controller.g(param)
            "endOMSession" -> controller.launch { EndOmSessionLambda(controller)() }
            "closeAd" -> controller.launch { CloseAdLambda(controller)() }
            "payoutComplete" -> controller.launch { PayoutCompleteAction(controller).execute() }
            "pageReady" -> controller.launch { PageReadyAction(controller).execute() }
            else -> DraraTixLog.e("Unknown JS Interface event received: ${callEvent.name}")
        }
    }
}
