/*
 * Builds a BannerPresenter from the Advertizer, CampaignsPresenter, GandalfAnalytics, ConfigHolder
 * and AppPreferences it is handed, making a new one on each call.
 */
package app.di2

import ads.banner.BannerPresenter

import app.monetization.GandalfAnalytics

import com.obnenor.advertizer.Advertizer
import com.obnenor.unicorn.campaigns.CampaignsPresenter
import com.obnenor.unicorn.utils.ConfigHolder
import com.obnenor.unicorn.utils.AppPreferences

/**
 * Holds no state, so one instance can serve any number of calls.
 */
class CampaignsModule {

    fun createCampaignsController(
            advertizer: Advertizer,
            campaignsPresenter: CampaignsPresenter,
            gandalfAnalytics: GandalfAnalytics,
            gandalfRemoteConfig: ConfigHolder,
            rxPreferences: AppPreferences
    ) = BannerPresenter(advertizer, campaignsPresenter, gandalfAnalytics, gandalfRemoteConfig, rxPreferences)
}
