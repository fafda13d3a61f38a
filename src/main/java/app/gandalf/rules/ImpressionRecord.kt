package app.gandalf.rules

import com.obnenor.gandalf.model.CampaignImpression

/** A shown campaign and when it was shown (epoch millis). */
data class ImpressionRecord(val impression: CampaignImpression, val timestamp: Long)
