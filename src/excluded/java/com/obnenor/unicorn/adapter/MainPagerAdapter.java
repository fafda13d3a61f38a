/*
 * Provides the two main screen pages and forwards the artwork page's getOpenLibraryClicks stream
 * through getMyArtWorkClicks.
 */
package com.obnenor.unicorn.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.obnenor.unicorn.activity.fragment.LibraryFragment;
import com.obnenor.unicorn.activity.fragment.MyArtWorkFragment;

import io.reactivex.c_2;

import java.util.List;

/**
 * Two fixed pages: library at 0, artwork at 1. Both fragments are created, or taken from the
 * fragment manager when it has restored them, with the adapter, so
 * getItem always returns the same instances.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {


    private final LibraryFragment libraryFragment;
    private final MyArtWorkFragment myArtWorkFragment;

    
    public MainPagerAdapter(@NonNull final FragmentManager fm) {
        super(fm);
        LibraryFragment library = null;
        MyArtWorkFragment artWork = null;
        // getFragments is null-checked. If several fragments of one type are present, the last one
        // in the list is kept.
        final List<Fragment> fragments = fm.getFragments();
        if (fragments != null) {
            for (final Fragment fragment : fragments) {
                if (fragment instanceof LibraryFragment) {
                    library = (LibraryFragment) fragment;
                } else if (fragment instanceof MyArtWorkFragment) {
                    artWork = (MyArtWorkFragment) fragment;
                }
            }
        }
        libraryFragment = library != null ? library : new LibraryFragment();
        myArtWorkFragment = artWork != null ? artWork : new MyArtWorkFragment();
    }
    
    /**
     * Delegates to the artwork fragment held since construction, so it can be called before the
     * page is displayed.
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
            // Not reached through the pager, because getCount limits positions to 0 and 1.
            default: return null;
        }
    }
}
