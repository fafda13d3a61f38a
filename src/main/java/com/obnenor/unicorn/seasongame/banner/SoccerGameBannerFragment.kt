/*
 * Season banner whose code, "soccer", matches its create key and is sent in click extras.
 */
package com.obnenor.unicorn.seasongame.banner

import com.obnenor.unicorn.R

class SoccerGameBannerFragment() : AGameBannerFragment() {

    override val code: String
        get() = "soccer"

    override val layout: Int
        get() = R.layout.lpf_merge_soccer_season_banner
}
