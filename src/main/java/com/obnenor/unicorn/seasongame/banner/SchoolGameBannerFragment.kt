/*
 * Season banner whose code, "school", matches its create key and is sent in click extras.
 */
package com.obnenor.unicorn.seasongame.banner

import com.obnenor.unicorn.R

class SchoolGameBannerFragment() : AGameBannerFragment() {

    override val code: String
        get() = "school"

    override val layout: Int
        get() = R.layout.lpf_merge_school_season_banner
}
