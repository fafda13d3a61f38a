/*
 * Builds activity-level presenters, controllers and helpers around the one BaseActivity given at
 * construction, which is passed to them both as itself and, through navigator, as a Navigator.
 * Each provide method constructs a fresh object on every call from that activity and the arguments
 * it is handed, and caches nothing. The methods share only the activity, so their call order does
 * not matter, and an object one of them builds must be passed to another by the caller.
 */
package app.di2

import androidx.appcompat.app.AppCompatActivity

import app.monetization.GandalfAnalytics
import app.gandalf.core.GandalfManager
import app.monetization.RateReviewPresenter
import app.monetization.SplashAdController
import analytics.AnalyticsTracker

import com.obnenor.advertizer.Advertizer
import com.obnenor.unicorn.campaigns.CampaignTracker
import com.obnenor.unicorn.campaigns.SubscriptionCampaignHandler
import com.obnenor.unicorn.activity.BaseActivity
import com.obnenor.unicorn.tweak.TweakPresenter
import com.obnenor.unicorn.tweak.TweakShaker
import com.obnenor.unicorn.utils.FullscreenAdLoader
import com.obnenor.unicorn.utils.RateReviewPrompt
import com.obnenor.unicorn.utils.SplashScreenController
import com.obnenor.unicorn.utils.SubscriptionManager
import com.obnenor.unicorn.utils.AppPreferences

import com.obnenor.unicorn.navigation.Navigator

class ActivityModule(private val activity: BaseActivity) {

    /**
     * Returns the activity itself, which compiles only because BaseActivity implements
     * Navigator.
     */
    private val navigator: Navigator
        get() = activity

    /**
     * The arguments are reordered for the constructor (navigator and splashController first), so a
     * change to SplashAdController's parameters must be matched here.
     */
    fun providePresenter(gandalfAnalytics: GandalfAnalytics, fullScreenAdHelper: FullscreenAdLoader, splashController: SplashScreenController, analytics: AnalyticsTracker) : SplashAdController {
        return SplashAdController(navigator, splashController, gandalfAnalytics, fullScreenAdHelper, analytics)
    }

    fun provideRateReviewPresenter(gandalfAnalytics: GandalfAnalytics, rateReviewManager: RateReviewPrompt, analytics: AnalyticsTracker) : RateReviewPresenter {
        return RateReviewPresenter(activity, gandalfAnalytics, rateReviewManager, analytics)
    }

    fun provideSplashController() : SplashScreenController {
        return SplashScreenController(activity)
    }

    fun providePurchasePresenter(gandalfManager: GandalfManager, purchaseController: SubscriptionManager) : SubscriptionCampaignHandler {
        // A new CampaignTracker is made from the GandalfManager on every call, so handlers never
        // share one.
        return SubscriptionCampaignHandler(
            activity,
            navigator,
            CampaignTracker(gandalfManager),
            purchaseController
        )
    }

    fun provideTweakConfig(advertizer: Advertizer, rxPreferences: AppPreferences) : TweakPresenter {
        return TweakPresenter(advertizer, rxPreferences)
    }

    fun provideTweakShaker() : TweakShaker {
        return TweakShaker(activity, navigator)
    }

    /**
     * Hands out the same BaseActivity under the AppCompatActivity type.
     */
    fun provideActivity() : AppCompatActivity {
        return activity
    }

    fun provideFullScreenAdHelper(advertizer: Advertizer, rxPreferences: AppPreferences) : FullscreenAdLoader {
        return FullscreenAdLoader(advertizer, rxPreferences)
    }

}
