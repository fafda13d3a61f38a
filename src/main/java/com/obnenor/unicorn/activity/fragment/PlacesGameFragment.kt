/*
 * Banner fragment for the "places" game. A tap anywhere on its root view emits a SEASON_GAME
 * banner event to the inherited click observer, with the game code carried in a bundle.
 */
package com.obnenor.unicorn.activity.fragment

import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obnenor.unicorn.R
import game.pixels.BannerArgs

class PlacesGameFragment : BaseGameFragment() {

    override val layout: Int get() = R.layout.fragment_banner_places_game


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_banner_places_game, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! throws if the inflated layout has no view with id rootFragment.
        requireView().findViewById<ConstraintLayout>(R.id.rootFragment)!!.setOnClickListener {
            // When no observer is set, the tap is dropped.
            clickObservable?.let {
                val bundle = Bundle()
                // The value is always "places", stored under the EXTRAS_GAME_CODE key.
                bundle.putString("EXTRAS_GAME_CODE", gameCode)
                it.onNext(BannerArgs(BannerBaseFragment.BannerType.SEASON_GAME, bundle))
            }
        }
    }

    val gameCode: String
        get() {
            return "places"
        }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
