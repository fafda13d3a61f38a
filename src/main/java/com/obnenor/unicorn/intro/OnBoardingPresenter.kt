/*
 * Drives onboarding over a fixed list of three intro screens, keeping the current position in
 * stepIndex. subscribe shows the step at stepIndex, and each advance moves one step on. Passing
 * the last step tells the view it finished, then marks onboarding complete in preferences, reports
 * analytics and presents the onboarding-completed campaign.
 */
package com.obnenor.unicorn.intro

import analytics.AnalyticsTracker
import com.obnenor.unicorn.campaigns.CampaignsPresenter
import com.obnenor.unicorn.utils.AppPreferences
import javax.inject.Inject
import com.obnenor.unicorn.campaigns.CampaignEvent
import app.coloring.BasePresenter
import com.obnenor.unicorn.intro.frames.IntroScreen
import com.obnenor.unicorn.intro.frames.HeroesIntroScreen
import com.obnenor.unicorn.intro.frames.GirlArtIntroScreen
import com.obnenor.unicorn.intro.frames.MonaIntroScreen

class OnBoardingPresenter @Inject constructor(
    private val analyticsCombiner: AnalyticsTracker,
    private val rxPreferences: AppPreferences,
    private val campaignsPresenter: CampaignsPresenter
) : BasePresenter<OnBoardingView>() {

    private val steps: List<IntroScreen> by lazy {
        listOf(
            HeroesIntroScreen(),
            MonaIntroScreen(),
            GirlArtIntroScreen()
        )
    }

    /**
     * Starts at 0 and is only ever incremented, so currentStep becomes null once it passes the
     * last of the three steps.
     */
    private var stepIndex: Int = 0

    private val currentStep: IntroScreen?
        get() = steps.getOrNull(stepIndex)

    override fun subscribe() {
        showStep(currentStep)
    }

    /**
     * With three steps, advancing from index 2 gives 3, which is not below 3, so the view is told
     * to finish instead of being shown a step.
     */
    fun advance() {
        stepIndex++

        if (stepIndex < steps.size) {
            showStep(currentStep)
        } else {
            // onFinished runs before setFinished, so navigation starts before preferences,
            // analytics and campaign are updated.
            view.onFinished()
            setFinished()
        }
    }

    private fun setFinished() {
        rxPreferences.onBoardingComplete.set(true)
        analyticsCombiner.trackOnboardingCompleted()
        campaignsPresenter.presentCampaign(CampaignEvent.ONBOARDING_COMPLETED)
    }

    private fun showStep(step: IntroScreen?) {
        view.setStep(step)
        // Reports a one-based step number, so index 0 is tracked as 1.
        analyticsCombiner.trackOnboarding(stepIndex + 1)
    }


}
