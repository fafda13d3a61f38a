/*
 * Gson model holding a nullable list of rewarded context items.
 */
package com.obnenor.unicorn.campaigns.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class CampaignProductContext {
    @SerializedName("items")
    val items: List<InAppContextItem>? = null
}
