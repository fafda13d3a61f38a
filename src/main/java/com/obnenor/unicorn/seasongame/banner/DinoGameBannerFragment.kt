/*
 * Season banner whose code, "dino", matches its create key and is sent in click extras.
 */
package com.obnenor.unicorn.seasongame.banner

import com.obnenor.unicorn.R

class DinoGameBannerFragment() : AGameBannerFragment() {

    override val code: String
        get() = "dino"

    override val layout: Int
        get() = R.layout.lpf_merge_dino_season_banner
}
