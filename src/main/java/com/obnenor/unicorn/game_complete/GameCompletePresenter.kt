/*
 * Feeds the end-game prize from config to the view on subscribe. Once the view is attached, it
 * logs the finish and records the game as finished.
 */
package com.obnenor.unicorn.game_complete

import analytics.AnalyticsTracker
import app.coloring.BasePresenter
import com.obnenor.unicorn.utils.ConfigHolder
import com.obnenor.unicorn.utils.AppPreferences
import javax.inject.Inject

class GameCompletePresenter @Inject constructor(
        private val gandalfRemoteConfig: ConfigHolder,
        private val analyticsCombiner: AnalyticsTracker,
        private val rxPreferences: AppPreferences
) : BasePresenter<GameCompleteView>() {

    override fun subscribe() {
        view.setPrizeValues(gandalfRemoteConfig.endGamePrize)
    }

    override fun attachView(v: GameCompleteView) {
        super.attachView(v)
        analyticsCombiner.trackGameFinishBonus(view.gameName)
        val finishedGames = rxPreferences.finishedGames.apply {
            addGame(view.gameName)
        }
        // The mutated object is assigned back so that the preferences setter receives it.
        rxPreferences.finishedGames = finishedGames
    }

    fun onContinueClicked() {
        analyticsCombiner.trackGameFinishBonusClaim(view.gameName)
    }
}
