/*
 * Immutable pairing of a banner type with the argument Bundle that goes with it; the Bundle
 * reference is final but the Bundle itself can still change.
 */
package com.obnenor.unicorn.data;

import android.os.Bundle;

import com.obnenor.unicorn.activity.fragment.BannerBaseFragment;

public class BannerData {
    public final BannerBaseFragment.BannerType bannerType;
    public final Bundle bannerArgs;

    public BannerData(BannerBaseFragment.BannerType bannerType, Bundle bannerArgs) {
        this.bannerType = bannerType;
        this.bannerArgs = bannerArgs;
    }
}
