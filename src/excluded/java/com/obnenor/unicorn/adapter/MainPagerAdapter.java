package com.obnenor.unicorn.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.obnenor.unicorn.activity.fragment.LibraryFragment;
import com.obnenor.unicorn.activity.fragment.MyArtWorkFragment;

import io.reactivex.c_2;

/**
 * Two fixed pages: library at 0, artwork at 1. Both fragments are created with the adapter, so
 * getItem always returns the same instances.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {


    private final LibraryFragment libraryFragment = new LibraryFragment();
    private final MyArtWorkFragment myArtWorkFragment = new MyArtWorkFragment();

    
    public MainPagerAdapter(@NonNull final FragmentManager fm) {
        super(fm);
    }
    
    /**
     * Works before the pager shows the page, because the fragment exists from construction.
     */
    public c_2<View> getMyArtWorkClicks() {
        return myArtWorkFragment.getOpenLibraryClicks();
    }
    
    @Override
    public int getCount() {
        return 2;
    }
    
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0: return libraryFragment;
            case 1: return myArtWorkFragment;
            // Never reached while getCount returns 2.
            default: return null;
        }
    }
}
