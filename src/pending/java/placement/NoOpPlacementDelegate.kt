/*
 * Placement delegate that does nothing: loads and shows are ignored, and both availability and
 * bid-response loading report false, so placements unknown to the manager stay inert.
 */
package placement

internal class NoOpPlacementDelegate : PlacementImpl.PlacementDelegate {
    override fun loadAd(placementName: String) {
        // No Action
    }

    override fun loadAdWithBidResponse(
        placementName: String,
        bidResponseData: String
    ): Boolean {
        return false;
    }

    override fun isAdAvailable(placementName: String): Boolean {
        return false
    }

    override fun showAd(placementName: String) {
        // No Action
    }
}
