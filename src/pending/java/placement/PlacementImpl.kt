/*
 * A named ad placement that forwards load, availability, bid-response and show calls to a
 * delegate, passing its own name as the key. Type and delegate are mutable so PlacementManager can
 * update an existing instance in place, and any listener already set on it is kept. An INVALID
 * type stops load and show from reaching the delegate and reports to the listener instead.
 */
package placement

import bidding.DelegateBase
import com.draratix.android.sdk.core.DraraTixErrors
import com.draratix.android.sdk.placement.Placement
import com.draratix.android.sdk.placement.PlacementListener
import com.draratix.android.sdk.placement.PlacementType
import com.draratix.android.sdk.utility.DraraTixLog

internal class PlacementImpl(
    placementDelegate: PlacementDelegate,
    id: Long,
    override var type: PlacementType,
    override val name: String
) : Placement {

    interface PlacementDelegate : DelegateBase {

        fun loadAd(placementName: String)

        fun isAdAvailable(placementName: String): Boolean

        fun showAd(placementName: String)
    }

    var listener: PlacementListener? = null

    override fun isAdAvailable(): Boolean = delegate.isAdAvailable(name)

    /** Calls the SDK to load the ad. */
    override fun loadAd() {
        // An INVALID placement only tells its listener that no ad is available.
        if (type == PlacementType.INVALID) {
            DraraTixLog.e("loadAd was called on an invalid placement!")
            listener?.onAdNotAvailable(this)
            return
        }
        delegate.loadAd(name)
    }

    override fun loadAdWithBidResponse(bidResponse: String): Boolean {
        return delegate.loadAdWithBidResponse(name, bidResponse)
    }

    override fun setPlacementListener(listener: PlacementListener?): Placement {
        this.listener = listener
        return this
    }


    /**
     * Replaced by PlacementManager.loadPlacements when a later load brings a placement with the
     * same name.
     */
    var delegate: PlacementDelegate = placementDelegate

    override fun showAd() {
        when (type) {
            // Emits started, then a display error with PLACEMENT_DOES_NOT_EXIST, then closed, in
            // that order, without calling the delegate.
            PlacementType.INVALID -> {
                DraraTixLog.e("showAd called on an invalid placement!")
                listener?.onAdStarted(this)
                listener?.onAdDisplayError(this, DraraTixErrors.PLACEMENT_DOES_NOT_EXIST)
                listener?.onAdClosed(this, false)
            }
            else -> {
                delegate.showAd(name)
            }
        }
    }
}
