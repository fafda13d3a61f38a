package com.obnenor.unicorn.activity.fragment

abstract class BaseGameFragment: OfferFragment() {

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * Maps a game code to its banner fragment. Unknown codes give null.
         */
        fun createForGame(gameCode: String) : BaseGameFragment? {
            return when (gameCode) {
                "soccer" -> SoccerBannerFragment()
                "places" -> PlacesGameFragment()
                else -> null
            }
        }
    }

}
