/*
 * Season banner whose code, "travel", matches its create key and is sent in click extras.
 */
package com.obnenor.unicorn.seasongame.banner

import com.obnenor.unicorn.R

class PlacesGameBannerFragment() : AGameBannerFragment() {

    override val code: String
        get() = "travel"

    override val layout: Int
        get() = R.layout.lpf_merge_places_season_banner
}
