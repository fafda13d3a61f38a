package com.obnenor.unicorn.campaigns.model

import androidx.annotation.Keep

import f9.c_2

@Keep
class CampaignProductRewarded {
    /**
     * Nullable at both levels: context and its items may each be absent.
     */
    @c_2("context")
    val context: CampaignProductContext? = null
}
