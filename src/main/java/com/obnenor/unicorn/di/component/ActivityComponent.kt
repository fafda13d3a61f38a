/*
 * Declares the activity-level dependency surface: four inject methods, one per activity class, and
 * getters that return shared objects by type. Thirteen of the getters repeat AppComponent's
 * getters with the same names and return types. The other six are declared only here.
 */
package com.obnenor.unicorn.di.component

import android.content.Context
import com.obnenor.advertizer.Advertizer
import com.obnenor.unicorn.activity.AdsActivity
import com.obnenor.unicorn.activity.BaseActivity
import com.obnenor.unicorn.activity.MainActivity
import com.obnenor.unicorn.activity.PermissionActivity
import com.obnenor.unicorn.ads.rewarded.RewardedManager
import analytics.AnalyticsTracker
import com.obnenor.unicorn.boosters.ToolManager
import com.obnenor.unicorn.campaigns.CampaignTracker
import com.obnenor.unicorn.campaigns.CampaignsPresenter
import com.obnenor.unicorn.campaigns.PurchaseManager
import com.obnenor.unicorn.data.PictureRepository
import com.obnenor.unicorn.presenter.DeepLinkPresenter
import com.obnenor.unicorn.promo.ToolInAppPresenter
import com.obnenor.unicorn.support.PremiumPictureManager
import com.obnenor.unicorn.tweak.TweakPresenter
import com.obnenor.unicorn.utils.AppPreferences
import com.obnenor.unicorn.utils.FullscreenAdRequester
import com.obnenor.unicorn.utils.NotificationHelper
import com.obnenor.unicorn.utils.RemoteConfig
import com.obnenor.unicorn.utils.SubscriptionManager
import io.realm.Realm

interface ActivityComponent {
    /**
     * Takes the activity as its only argument and returns nothing, so anything it supplies is set
     * on that activity object.
     */
    fun injectBaseActivity(baseActivity: BaseActivity)
    fun injectAdsActivity(adsActivity: AdsActivity)
    fun injectPermissionActivity(permissionActivity: PermissionActivity)
    fun injectMainActivity(mainActivity: MainActivity)

    fun getContext(): Context
    fun getPreferenceHelper(): RemoteConfig
    fun getPurchaseController(): SubscriptionManager
    /**
     * This getter and getFullScreenAdHelper return the types that ActivityModule's
     * provideTweakAdsHelper and provideFullScreenAdHelper build from an Advertizer and
     * AppPreferences, and both of those are also exposed below.
     */
    fun getTweakAdsHelper(): TweakPresenter
    fun getFullScreenAdHelper(): FullscreenAdRequester
    fun getRewardedAdLoader(): RewardedManager
    fun getRxPreferences(): AppPreferences
    fun getAppDataModel(): PictureRepository
    fun getUserSettings(): DeepLinkPresenter
    fun getAdvertizer(): Advertizer
    fun getCampaignsPresenter(): CampaignsPresenter
    fun getGdprHelper(): NotificationHelper
    fun getAnalytics(): AnalyticsTracker
    fun getSupportManager(): PremiumPictureManager
    fun getTaskScheduler(): ToolManager
    fun getCampaignsRouter(): PurchaseManager
    fun getGandalfAnalytics(): CampaignTracker
    fun getPromoManager(): ToolInAppPresenter
    /**
     * Realm instances are confined to the thread that obtained them, so the returned Realm must
     * stay on that thread.
     */
    fun getRealm(): Realm


}
