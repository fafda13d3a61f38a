/*
 * Gson model wrapping a nullable product context for the rewarded screen.
 */
package com.obnenor.unicorn.campaigns.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class CampaignProductRewarded {
    @SerializedName("context")
    val context: CampaignProductContext? = null
}
