/*
 * Dagger subcomponent contract for nine fragment and dialog types; DaggerAppComponent implements
 * it with one members injector per type, all reading from the parent component's shared providers.
 */
package com.obnenor.unicorn.di;

import com.obnenor.unicorn.activity.fragment.AdsPopoverDialog;
import com.obnenor.unicorn.activity.fragment.ArtFragment;
import com.obnenor.unicorn.activity.fragment.BannerFlowFragment;
import com.obnenor.unicorn.activity.fragment.LibraryFragment;
import com.obnenor.unicorn.activity.fragment.MainFragment;
import com.obnenor.unicorn.activity.fragment.MyArtWorkFragment;
import com.obnenor.unicorn.activity.fragment.PicturesFragment;
import com.obnenor.unicorn.activity.fragment.PremiumPopOverDialog;
import com.obnenor.unicorn.activity.fragment.SharingFragment;

import dagger.Subcomponent;

@Subcomponent
public interface FragmentSubcomponent {
    /**
     * Each overload fills the fields of an instance that already exists; adding a type here also
     * needs a matching injector in the implementing class.
     */
    void inject(MainFragment target);
    void inject(ArtFragment target);
    void inject(LibraryFragment target);
    void inject(MyArtWorkFragment target);
    void inject(SharingFragment target);
    void inject(BannerFlowFragment target);
    void inject(PicturesFragment target);
    void inject(AdsPopoverDialog target);
    void inject(PremiumPopOverDialog target);
}
