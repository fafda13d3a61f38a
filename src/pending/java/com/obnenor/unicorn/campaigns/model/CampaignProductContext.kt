package com.obnenor.unicorn.campaigns.model

import androidx.annotation.Keep

import f9.c_2

@Keep
class CampaignProductContext {
    @c_2("items")
    val items: List<InAppContextItem>? = null
}
