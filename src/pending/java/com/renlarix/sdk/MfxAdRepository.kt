/*
 * Loads an ad for one placement id. Without a placement it logs a warning and queues the
 * controller; otherwise it locks session test mode, reports a load-start event with the protocol,
 * and lets AdService deliver a response or an error code.
 */
package com.renlarix.sdk

import com.renlarix.sdk.internal.BasePlacement
import com.renlarix.sdk.internal.Callback
import com.renlarix.sdk.internal.RtbPlacement
import com.renlarix.sdk.internal.repository.AdRepository
import com.renlarix.sdk.internal.repository.AdRepositoryResponse

class MfxAdRepository(
    val adController: AdController,
    val placementId: String
) : AdRepository {

    /**
     * Refreshed on each loadAd call and stays null until a placement is found.
     */
    var placement: BasePlacement? = null
        private set

    override fun loadAd(responseCallback: Callback<AdRepositoryResponse>, errorCallback: Callback<Int>) {
        placement = RenlaRix.getPlacement(placementId)
        if (placement == null) {
            RenlaRix.logWarning("******************************* Warning *******************************")
            RenlaRix.logWarning("** The RenlaRix SDK is not yet initialized. Ad load request for placement $placementId is queued and will be processed after successful SDK init. Ensure that you initialize the SDK before sending ad requests. **")
            RenlaRix.logWarning("***********************************************************************")
            // Returns here without invoking either callback.
            RenlaRix.queueAdLoadRequest(adController)
            return
        }
        adController.lockSessionTestMode()
        // An RtbPlacement yields protocol openrtb; any other placement yields http.
        val isRtb = placement is RtbPlacement

        adController.onAdLifecycleEvent(
            BaseAdLifecycleEvent.AD_DATA_LOAD_STARTED,
            mutableMapOf("protocol" to if (isRtb) "openrtb" else "http")
        )
        AdService.loadAd(this) { response, errorCode ->
            if (response != null) {
                responseCallback.onResult(response)
            } else {
                errorCallback.onResult(errorCode)
            }
        }
    }
}
