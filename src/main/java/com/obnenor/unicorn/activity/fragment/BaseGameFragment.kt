/*
 * Base type for game banner fragments, plus a factory that maps a game code string to a new banner
 * fragment for that game.
 */
package com.obnenor.unicorn.activity.fragment

import com.obnenor.unicorn.seasongame.banner.SoccerGameBannerFragment

abstract class BaseGameFragment: BannerBaseFragment() {

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * Codes match exactly and case-sensitively, and any code other than "soccer" or "places"
         * yields null.
         */
        fun createForGame(gameCode: String) : BannerBaseFragment? {
            return when (gameCode) {
                "soccer" -> SoccerGameBannerFragment()
                "places" -> PlacesGameFragment()
                else -> null
            }
        }
    }

}
