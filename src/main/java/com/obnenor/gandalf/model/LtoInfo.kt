/*
 * Gson-mapped summary of an LTO offer. It turns the optional campaign's LTO context into a
 * BadgeCreative and works out when the offer ends.
 */
package com.obnenor.gandalf.model

import androidx.annotation.Keep
import com.obnenor.gandalf.model.internal.BadgeCreative
import com.google.gson.annotations.SerializedName

/**
 *  Short info about an LTO campaign ([LtoCampaign])
 */
@Keep
data class LtoInfo(
    @SerializedName("campaign")
    val campaignName: String,
    @SerializedName("spot")
    val spot: String,
    @SerializedName("spotImage")
    internal val defaultSpotImage: String?,
    @SerializedName("startTime")
    val startTimeMillis: Long,
    @SerializedName("campaignInfo")
    internal val campaign: LtoCampaign?,
    @SerializedName("endTime")
    internal val offerEndTime: Long?
) {

    /**
     * Missing badge text becomes an empty string and missing attributes an empty map. The timer
     * shows unless the badge's isTimerHidden, or the tag's when the badge has none, is true.
     */
    fun getBadgeCreative(): BadgeCreative {
        return BadgeCreative(
            tag = campaign?.ltoContext?.badge?.tag.orEmpty(),
            title = campaign?.ltoContext?.badge?.title.orEmpty(),
            labelText = campaign?.ltoContext?.badge?.labelText.orEmpty(),
            image = campaign?.ltoContext?.badge?.image,
            placeholder = defaultSpotImage,
            hasTimer = campaign?.ltoContext?.badge?.isTimerHidden ?: campaign?.ltoContext?.tag?.isTimerHidden != true,
            lastMinutesTimer = campaign?.ltoContext?.badge?.lastMinutesTimer,
            attributes = campaign?.ltoContext?.badge?.attributes ?: emptyMap()
        )
    }

    /**
     * An explicit end time wins. Otherwise it is start plus the context duration, so start 1000
     * with duration 500 gives 1500, and no campaign gives just the start.
     */
    val endTimeMillis get() = offerEndTime ?: (startTimeMillis + (campaign?.ltoContext?.duration ?: 0))
}
