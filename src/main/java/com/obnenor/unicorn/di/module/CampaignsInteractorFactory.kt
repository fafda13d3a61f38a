/*
 * Builds a BannerController from the ad, campaign, analytics, remote config and preference objects
 * the caller hands in.
 */
package com.obnenor.unicorn.di.module

import com.obnenor.advertizer.Advertizer
import com.obnenor.unicorn.banner.BannerController
import com.obnenor.unicorn.campaigns.CampaignTracker
import com.obnenor.unicorn.campaigns.CampaignsPresenter
import com.obnenor.unicorn.utils.AppPreferences
import com.obnenor.unicorn.utils.RemoteConfig
import dagger.Module

@Module
class CampaignsInteractorFactory {

    fun createCampaignsInteractor(
        advertizer: Advertizer, campaignsPresenter: CampaignsPresenter,
        gandalfAnalytics: CampaignTracker, gandalfRemoteConfig: RemoteConfig,
        rxPreferences: AppPreferences
    ): BannerController {
        return BannerController(advertizer, campaignsPresenter, gandalfAnalytics, gandalfRemoteConfig, rxPreferences)
    }
}
