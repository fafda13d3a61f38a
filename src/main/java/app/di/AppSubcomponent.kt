/*
 * Declares a second object graph for activities. It repeats thirteen of AppComponent's properties,
 * from featureConfig through context, and adds ad loaders and presenters that AppComponent does
 * not expose. Four separately named methods fill the members of four activity classes. Each
 * activity passes itself to the method with its own name.
 */
package app.di

import android.content.Context
import app.coloring.DeepLinkBannerPresenter
import app.monetization.GandalfAnalytics
import app.monetization.PurchaseManager
import app.picture.PictureRepository
import app.premium.PremiumPictureManager
import rewarded.RewardedAdController
import analytics.AnalyticsTracker
import com.obnenor.unicorn.boosters.ToolManager
import com.obnenor.advertizer.Advertizer
import com.obnenor.unicorn.activity.AdsActivity
import com.obnenor.unicorn.activity.BaseActivity
import com.obnenor.unicorn.activity.MainActivity
import com.obnenor.unicorn.activity.PermissionActivity
import com.obnenor.unicorn.campaigns.CampaignsPresenter
import com.obnenor.unicorn.promo.ToolInAppPresenter
import com.obnenor.unicorn.tweak.TweakPresenter
import com.obnenor.unicorn.utils.ConfigHolder
import com.obnenor.unicorn.utils.FullscreenAdLoader
import com.obnenor.unicorn.utils.NotificationHelper
import com.obnenor.unicorn.utils.SubscriptionManager
import com.obnenor.unicorn.utils.AppPreferences
import io.realm.Realm

/**
 * Unlike AppComponent, this interface carries no scope annotation.
 */
interface AppSubcomponent {
    val featureConfig: ConfigHolder
    val notificationHelper: NotificationHelper
    val purchaseManager: PurchaseManager
    val analyticsTracker: AnalyticsTracker
    val subscriptionManager: SubscriptionManager
    val userPreferences: AppPreferences
    val pictureRepository: PictureRepository
    val premiumPictureManager: PremiumPictureManager
    val toolsHelper: ToolManager
    val gandalfAnalytics: GandalfAnalytics
    val advertizer : Advertizer
    val realm: Realm
    val fullscreenAdLoader: FullscreenAdLoader
    val context: Context
    /**
     * This property and the ones after it, together with fullscreenAdLoader, appear only on this
     * interface and not on AppComponent.
     */
    val campaignsPresenter: CampaignsPresenter
    val toolInAppPresenter: ToolInAppPresenter
    val tweakPresenter: TweakPresenter
    val rewardedAdController: RewardedAdController
    val deepLinkBannerPresenter: DeepLinkBannerPresenter

    fun injectPermissionActivity(activity: PermissionActivity)

    fun injectMainActivity(activity: MainActivity)

    /**
     * The methods have distinct names rather than overloads. The caller chooses which class's
     * members get filled by the name it calls, not by the argument's runtime type.
     */
    fun injectBaseActivity(activity: BaseActivity)

    fun injectAdsActivity(activity: AdsActivity)

}
