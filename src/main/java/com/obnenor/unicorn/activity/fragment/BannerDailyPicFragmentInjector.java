/*
 * Stores the PictureRepository that a BannerDailyPicFragment reads from in its dataSource field.
 */
package com.obnenor.unicorn.activity.fragment;

import app.picture.PictureRepository;

public final class BannerDailyPicFragmentInjector {
    public static void setDataSource(
            BannerDailyPicFragment instance,
            PictureRepository dataSource) {
        instance.dataSource = dataSource;
    }
}
