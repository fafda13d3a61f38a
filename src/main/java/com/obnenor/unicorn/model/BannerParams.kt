/*
 * Pairs a banner type with an optional bundle of extra values.
 */
package com.obnenor.unicorn.model

import android.os.Bundle
import com.obnenor.unicorn.activity.fragment.BannerBaseFragment

class BannerParams(val bannerType: BannerBaseFragment.BannerType, val bundle: Bundle?)
