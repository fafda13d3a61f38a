/*
 * Shows a rate-the-app dialog built from a campaign whose creative is a system alert, but only
 * when the prompt manager allows a review request. Accepting marks the prompt as shown, records
 * acceptance in both analytics trackers and opens the store page. Closing only records the close
 * label.
 */
package app.monetization

import analytics.AnalyticsTracker
import android.content.Context
import com.obnenor.gandalf.model.RateReviewCampaign
import com.obnenor.gandalf.model.internal.SystemAlertCreative
import com.obnenor.unicorn.utils.DimensionUtils
import com.obnenor.unicorn.utils.RateReviewPrompt

class RateReviewPresenter(private val context: Context,
                          private val gandalfAnalytics: GandalfAnalytics,
                          private val manager: RateReviewPrompt,
                          private val analytics: AnalyticsTracker) {

    fun showRateReview(campaign: RateReviewCampaign) {
        // When the manager declines, nothing is tracked or shown; campaigns with other creative
        // types are also ignored below.
        if (!manager.shouldRequestReview()) return

        (campaign.creative as? SystemAlertCreative)?.let { creative ->
            gandalfAnalytics.trackRateShown()
            // Only the accept callback calls markRateShown; the close callback leaves it uncalled.
            manager.showRateDialog(context,
                    creative.title,
                    creative.message,
                    creative.actionBtn,
                    creative.closeBtn,
                    {
                        manager.markRateShown()
                        gandalfAnalytics.trackRateAccepted()
                        analytics.trackRrMain(ACCEPT_ITEM)
                        DimensionUtils.openStore(context, "com.obnenor.unicorn")
                    },
                    {
                        analytics.trackRrMain(CLOSE_ITEM)
                    })
        }
    }

    companion object {
        /**
         * Button labels sent to trackRrMain for the accept and close paths.
         */
        private const val ACCEPT_ITEM = "Yes, rate it!"
        private const val CLOSE_ITEM = "Cancel"
    }
}
