/*
 * Shows a rate-review campaign as a dialog and reports what the user does to two trackers. The
 * dialog appears only when the review manager allows it and the creative is a system alert.
 */
package com.obnenor.unicorn.campaigns

import android.content.Context
import com.obnenor.gandalf.model.RateReviewCampaign
import com.obnenor.gandalf.model.internal.SystemAlertCreative
import analytics.AnalyticsTracker
import com.obnenor.unicorn.utils.DimensionUtils
import com.obnenor.unicorn.utils.RateReviewManager

class RateReviewCampaignHandler(
    private val context: Context,
    private val gandalfAnalytics: CampaignTracker,
    private val manager: RateReviewManager,
    private val analytics: AnalyticsTracker
) {
    fun showCampaign(campaign: RateReviewCampaign) {
        // When the manager declines, nothing is tracked or shown, because this check runs before
        // the creative cast.
        if (!manager.shouldAskForReview())
            return

        // A creative of any other type ends the call without logging anything.
        val creative = campaign.creative as? SystemAlertCreative
            ?: return

        gandalfAnalytics.trackRateReviewCompleted()
        // The positive action marks the review as clicked, records to both trackers and opens the
        // store listing for this package, while closing only records the cancel.
        manager.showDialog(
            context, creative.title, creative.message, creative.actionBtn, creative.closeBtn,
            action = {
                manager.markRateReviewClicked()
                gandalfAnalytics.trackRateReviewStarted()
                analytics.trackRrMain("Yes, rate it!")
                DimensionUtils.openStore(context, "com.obnenor.unicorn")
            },
            close = {
                analytics.trackRrMain("Cancel")
            })
    }

}
