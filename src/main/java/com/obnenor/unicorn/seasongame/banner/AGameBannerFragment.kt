/*
 * Base for season-game banners: each subclass supplies a code and a layout, and a tap on
 * bannerRoot emits a SEASON_GAME BannerArgs on clickObservable, carrying that code under
 * EXTRAS_GAME_CODE.
 */
package com.obnenor.unicorn.seasongame.banner

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.obnenor.unicorn.R
import com.obnenor.unicorn.activity.fragment.BannerBaseFragment
import game.pixels.BannerArgs

abstract class AGameBannerFragment : BannerBaseFragment() {

    companion object {
        /**
         * Each key equals the code its fragment reports, so a banner built here sends back the
         * same code it was chosen by; unknown codes return null.
         */
        fun create(gameCode: String) : AGameBannerFragment? {
            return when(gameCode) {
                "christmas" ->       return XMassGameBannerFragment()
                "school" ->       return SchoolGameBannerFragment()
                "dino" ->       return DinoGameBannerFragment()
                "halloween" ->   return HalloweenGameBannerFragment()
                "soccer" ->       return SoccerGameBannerFragment()
                "travel" ->  return PlacesGameBannerFragment()
                "cut_the_rope" -> return CRTGameBannerFragment()
                else -> null
            }
        }
    }

    abstract val code: String

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! throws if the layout has no bannerRoot; when clickObservable is null the tap is
        // dropped.
        view.findViewById<ConstraintLayout>(R.id.bannerRoot)!!.setOnClickListener {
            clickObservable?.onNext(BannerArgs(
                BannerType.SEASON_GAME,
                Bundle().apply { putString("EXTRAS_GAME_CODE", code) }))
        }
    }

}
