/*
 * Maps a banner type to the campaign event that offers its reward: the two daily-picture types
 * each get one, and every other type gets null.
 */
package com.obnenor.unicorn.presenter

import com.obnenor.unicorn.activity.fragment.BannerBaseFragment.BannerType
import com.obnenor.unicorn.campaigns.CampaignEvent

fun BannerType.toCampaignType() =
    when(this) {
        BannerType.DAILY_PIC -> CampaignEvent.DAILY_ART_REWARD
        BannerType.DAILY_PIC_POPOVER -> CampaignEvent.DAILY_ART_POPUP_REWARD
        else -> null
    }
