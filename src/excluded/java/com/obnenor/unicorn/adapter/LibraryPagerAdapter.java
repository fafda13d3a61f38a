/*
 * Backs a two-page pager. Position 0 is the library fragment and position 1 is the artwork
 * fragment, and both are built once with the adapter and reused for every request.
 */
package com.obnenor.unicorn.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import android.view.View;

import com.obnenor.unicorn.activity.fragment.LibraryFragment;
import com.obnenor.unicorn.activity.fragment.MyArtWorkFragment;

public class LibraryPagerAdapter extends FragmentPagerAdapter {

    private final LibraryFragment libraryFragment = new LibraryFragment();
    private final MyArtWorkFragment myArtWorkFragment = new MyArtWorkFragment();


    public LibraryPagerAdapter(FragmentManager fm) {
        super(fm);
    }


    /**
     * Passes on the artwork fragment's click stream, so the host can subscribe through the
     * adapter. It reads the same instance that getItem returns for position 1.
     */
    public io.reactivex.c_2<View> getArtWorkClicks() {
        return myArtWorkFragment.observeArtWorkClicks();
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return libraryFragment;
            case 1:
                return myArtWorkFragment;
        }
        // Any position other than 0 or 1 gives null, and getCount keeps the pager within that
        // range.
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }

}
