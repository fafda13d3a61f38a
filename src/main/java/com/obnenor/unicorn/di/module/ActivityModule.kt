/*
 * Builds activity-level helpers around one BaseActivity, which it hands out in three roles: as
 * AppCompatActivity, as Navigator through activityRef, and as the delegate for a
 * SplashScreenController.SplashView. Each campaign handler takes the activity in the role its
 * constructor asks for, plus trackers and managers passed in by the caller.
 */
package com.obnenor.unicorn.di.module

import androidx.appcompat.app.AppCompatActivity
import com.obnenor.advertizer.Advertizer
import com.obnenor.unicorn.activity.BaseActivity
import analytics.AnalyticsTracker
import com.obnenor.unicorn.campaigns.CampaignTracker
import com.obnenor.unicorn.campaigns.RateReviewCampaignHandler
import com.obnenor.unicorn.campaigns.SplashAdController
import com.obnenor.unicorn.campaigns.SubscriptionCampaignHandler
import com.obnenor.unicorn.navigation.Navigator
import com.obnenor.unicorn.tweak.TweakPresenter
import com.obnenor.unicorn.utils.AppPreferences
import com.obnenor.unicorn.utils.FullscreenAdRequester
import com.obnenor.unicorn.utils.RateReviewManager
import com.obnenor.unicorn.utils.SplashController
import com.obnenor.unicorn.utils.SplashScreenController
import com.obnenor.unicorn.utils.SubscriptionManager

class ActivityModule(private val activity: BaseActivity) {
    fun provideActivity() : AppCompatActivity = activity

    /**
     * Each provide method calls a constructor, so every call returns a new object.
     * SplashAdController sees the activity only as a Navigator.
     */
    fun provideCampaignPresenter(gandalfAnalytics: CampaignTracker, fullScreenAdHelper: FullscreenAdRequester, splashController: SplashController, analytics: AnalyticsTracker) : SplashAdController {
        return SplashAdController(activityRef, splashController, gandalfAnalytics, fullScreenAdHelper, analytics)
    }

    fun provideRateReviewCampaign(gandalfAnalytics: CampaignTracker, rateReviewManager: RateReviewManager, analytics: AnalyticsTracker) : RateReviewCampaignHandler {
        return RateReviewCampaignHandler(activity, gandalfAnalytics, rateReviewManager, analytics)
    }

    fun provideFullScreenAdHelper(advertizer: Advertizer, rxPreferences: AppPreferences) : FullscreenAdRequester {
        return FullscreenAdRequester(advertizer, rxPreferences)
    }

    /**
     * A getter, not a stored field, so every read returns the same activity object, typed as
     * Navigator.
     */
    private val activityRef : Navigator
        get() = activity

    /**
     * Kotlin evaluates the delegate once at creation, so the returned controller holds this
     * activity for its whole life.
     */
    fun provideSplashController() : SplashController {
        // BaseActivity shows and hides the splash as a SplashScreenController.SplashView.
        return SplashController(object : SplashController.SplashView, SplashScreenController.SplashView by activity {})
    }

    /**
     * Receives the same activity twice, once as BaseActivity and once as Navigator.
     */
    fun providePurchaseCampaign(gandalfAnalytics: CampaignTracker, purchaseController: SubscriptionManager) : SubscriptionCampaignHandler {
        return SubscriptionCampaignHandler(activity, activityRef, gandalfAnalytics, purchaseController)
    }

    fun provideTweakAdsHelper(advertizer: Advertizer, rxPreferences: AppPreferences) : TweakPresenter {
        return TweakPresenter(advertizer, rxPreferences)
    }
}
