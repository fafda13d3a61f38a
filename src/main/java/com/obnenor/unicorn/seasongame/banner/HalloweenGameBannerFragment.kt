/*
 * Season banner whose code, "halloween", matches its create key and is sent in click extras.
 */
package com.obnenor.unicorn.seasongame.banner

import com.obnenor.unicorn.R

class HalloweenGameBannerFragment() : AGameBannerFragment() {

    override val code: String
        get() = "halloween"

    override val layout: Int
        get() = R.layout.lpf_merge_halloween_season_banner
}
