/*
 * Season banner for the "cut_the_rope" key used in create; it builds its own EmptyPresenter and
 * uses the cut-the-rope merge layout.
 */
package com.obnenor.unicorn.seasongame.banner

import com.obnenor.unicorn.R
import app.coloring.EmptyPresenter

class CRTGameBannerFragment() : AGameBannerFragment() {

    override val code: String
        get() = "cut_the_rope"

    override val presenter: EmptyPresenter = EmptyPresenter()

    override val layout: Int
        get() = R.layout.lpf_merge_cut_the_rope_season_banner
}
