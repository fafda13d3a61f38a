/*
 * Maps the two daily-picture banner types to reward campaign events; any other type yields null,
 * meaning no campaign.
 */
package app.coloring

import com.obnenor.unicorn.campaigns.CampaignEvent
import com.obnenor.unicorn.activity.fragment.BannerBaseFragment

fun BannerBaseFragment.BannerType.dailyArtCampaignEvent() = when(this) {
    BannerBaseFragment.BannerType.DAILY_PIC -> CampaignEvent.DAILY_ART_REWARD
    BannerBaseFragment.BannerType.DAILY_PIC_POPOVER -> CampaignEvent.DAILY_ART_POPUP_REWARD
    else -> null
}
