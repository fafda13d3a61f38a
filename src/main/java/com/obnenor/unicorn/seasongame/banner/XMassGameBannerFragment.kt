/*
 * Season banner whose code, "christmas", matches its create key and is sent in click extras.
 */
package com.obnenor.unicorn.seasongame.banner

import com.obnenor.unicorn.R

class XMassGameBannerFragment() : AGameBannerFragment() {

    override val code: String
        get() = "christmas"

    override val layout: Int
        get() = R.layout.lpf_merge_xmas_season_banner
}
