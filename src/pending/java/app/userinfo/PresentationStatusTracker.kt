/*
 * Keeps the latest ad state, starting as not presenting, and reports its status string; each
 * change is logged.
 */
package app.userinfo

import com.draratix.android.sdk.utility.DraraTixLog

class PresentationStatusTracker  : AdStateTracker {

    private var state: AdState = AdState.NotPresenting

    override fun setState(adState: AdState) {
        state = adState
        DraraTixLog.d("Ad State set to:  ${adState.status}")
    }

    override fun getPresentationStatus(): String = state.status

}
