/*
 * A banner that supplies only its layout and adds no click handling.
 */
package com.obnenor.unicorn.activity.fragment

import com.obnenor.unicorn.R

class BannerNoInternetFragment : BannerBaseFragment() {

    override val layout: Int = R.layout.fragment_banner_no_internet
}
