package com.obnenor.unicorn.campaigns.model

import androidx.annotation.Keep

import f9.c_2

@Keep
class InappScreenCreative {
    @c_2("screenRewarded")
    val screenRewarded: CampaignProductRewarded? = null
}
