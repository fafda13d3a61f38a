package app.di2

import ads.banner.BannerPresenter

import app.monetization.GandalfAnalytics

import com.obnenor.advertizer.Advertizer
import com.obnenor.unicorn.campaigns.CampaignsPresenter
import com.obnenor.unicorn.utils.FeatureConfig
import com.obnenor.unicorn.utils.UserPreferences

class CampaignsModule {

    /**
     * Arguments are passed by position, so keep their order aligned with the BannerPresenter
     * constructor; each call builds a new presenter.
     */
    fun createCampaignsController(
            advertizer: Advertizer,
            campaignsPresenter: CampaignsPresenter,
            gandalfAnalytics: GandalfAnalytics,
            gandalfRemoteConfig: FeatureConfig,
            rxPreferences: UserPreferences
    ) = BannerPresenter(advertizer, campaignsPresenter, gandalfAnalytics, gandalfRemoteConfig, rxPreferences)
}
