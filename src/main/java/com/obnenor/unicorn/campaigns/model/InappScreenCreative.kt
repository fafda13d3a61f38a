/*
 * Gson model exposing the nullable rewarded-screen product data.
 */
package com.obnenor.unicorn.campaigns.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class InappScreenCreative {
    @SerializedName("screenRewarded")
    val screenRewarded: CampaignProductRewarded? = null
}
