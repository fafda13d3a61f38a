/*
 * Forwards ad progress and close events to the JavaScript object named by JS_NAME by evaluating
 * call strings through jsEngine. startAdProgressTracking2 must run first: it stores the viewing id
 * that later progress updates need and sends the distributor, user and offer type. Once
 * trackAdClosed runs, the closed flag makes every later progress or close call return without
 * evaluating anything.
 */
package com.draratix.android.parameters

import com.draratix.android.sdk.core.js.JsEngine
import com.draratix.android.sdk.utility.DraraTixLog

internal class PresentationControllerImpl(
    private val jsEngine: JsEngine,
    private val distributorID: String,
    private val userID: String,
    private val offerType: String,
    private val JS_NAME: String
) : PresentationController {

    /**
     * Null until startAdProgressTracking2 runs; while it is null, progress updates are dropped,
     * and a close is recorded but not sent.
     */
    private var viewingId: String? = null
    private var adClosedTracked = false

    /**
     * Refer to [PresentationController.updateAdProgressState2] for additional documentation
     */
    override suspend fun updateAdProgressState2(adProgressState: AdProgressState) {
        if (adClosedTracked) {
            DraraTixLog.d("Ad progress state change (${adProgressState}) received after ad finished. Ignoring.")
            return
        }

        if (viewingId == null) {
            DraraTixLog.d("Ignore updateAdProgressState - ${adProgressState.stateName}")
            return
        }

        DraraTixLog.d("updateAdProgressState - ${adProgressState.stateName}")
        jsEngine.evaluate(
            "$JS_NAME.updateAdProgressState('${adProgressState.stateName}', '$viewingId')"
        )
    }

    /**
     * Refer to [PresentationController.trackAdClosed] for additional documentation
     */
    override suspend fun trackAdClosed(adClosedEvent: AdClosedEvent) {
        DraraTixLog.d("updateAdClosedAction - ${adClosedEvent.actionName}")

        if (adClosedTracked) {
            DraraTixLog.e("Ad closed tracking already sent for viewing id: $viewingId")
            return
        }

        // This is set before the null check on viewingId, so a close that arrives before tracking
        // starts still blocks any later close or progress update.
        adClosedTracked = true
        viewingId?.also {
            jsEngine.evaluate(
                "$JS_NAME.updateAdClosedAction('${adClosedEvent.actionName}', '$viewingId')"
            )
        }
    }

    override suspend fun startAdProgressTracking2(viewingId: String) {
        DraraTixLog.d("startAdProgressTracking - $offerType - $viewingId")
        // Calling this again replaces the id used by later updates, but it does not reset
        // adClosedTracked.
        this.viewingId = viewingId

        val jsonProperties = """
      { 'viewingID': '$viewingId',
        'distributorID': '$distributorID',
        'userID': '$userID', 
        'offerType':'$offerType' } 
      """.trimIndent()

        jsEngine.evaluate(
            "$JS_NAME.startAdProgressTracking($jsonProperties)"
        )
    }
}
