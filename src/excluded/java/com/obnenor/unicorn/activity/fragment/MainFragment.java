/*
 * Hosts a two-page ViewPager under a bottom navigation bar, keeps the two in step and remembers
 * the last page in preferences. onCreate injects the preferences from the application's profile
 * component and creates the adapter before onCreateView attaches it, and onDestroy releases that
 * component. Page 0 is the library tab and page 1 the artworks tab. Page changes are saved to
 * settings, tab taps move the pager, and clicks reported by the adapter jump back to page 0. Each
 * purchase-state emission refreshes the pages.
 */
package com.obnenor.unicorn.activity.fragment;

import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnenor.unicorn.App;
import com.obnenor.unicorn.R;
import com.obnenor.unicorn.adapter.MainPagerAdapter;
import com.obnenor.unicorn.utils.AppPreferences;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

public class MainFragment extends BaseFragment {

    @BindView(R.id.bottom_navigation)
    BottomNavigationView bottomNavigationView;

    @BindView(R.id.vpLibs)
    ViewPager vpLibs;

    @Inject
    AppPreferences settings;

    private MainPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((App) getActivity().getApplication()).getProfileComponent().inject(this);
        pagerAdapter = new MainPagerAdapter(getChildFragmentManager());
    }

    @Override
    public void onDestroy() {
        ((App) getActivity().getApplication()).releaseProfileComponent();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        setUnbinder(ButterKnife.bind(this, view));

        vpLibs.setAdapter(pagerAdapter);
        // The stored position is cast to int, so a saved 1 reopens the artworks page; false skips
        // the scroll animation.
        vpLibs.setCurrentItem((int)settings.getLastMainFragmentPos().a(), false);
        vpLibs.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Every selected page, from a swipe or a tab tap, is saved so the next
                // onCreateView restores it.
                settings.getLastMainFragmentPos().a(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // A null tint list keeps each icon's own colours instead of the default tint.
        bottomNavigationView.setItemIconTintList(null);
        // Taken from the restored pager: page 1 selects artworks and any other page selects
        // library. This runs before the listener below is attached.
        bottomNavigationView.setSelectedItemId(
            vpLibs.getCurrentItem() == 1 ? R.id.action_artworks : R.id.action_library);
        bottomNavigationView.setOnNavigationItemSelectedListener(
            item -> {
                // The item is checked by hand because returning false tells the navigation view
                // not to mark it selected itself.
                item.setChecked(true);
                switch (item.getItemId()) {
                    case R.id.action_artworks:
                        vpLibs.setCurrentItem(1, false);
                        break;
                    case R.id.action_library:
                    // Any unknown item id falls back to page 0.
                    default:
                        vpLibs.setCurrentItem(0, false);
                        break;
                }
                return false;
        });

        // Subscriptions start only after binding, since their callbacks use vpLibs and the bottom
        // bar.
        observeSelections();

        return view;
    }

    @Override
    public void onDestroyView() {
        // Removes the saving listener so the old view's pager stops writing positions.
        vpLibs.clearOnPageChangeListeners();
        super.onDestroyView();
    }

    private void observeSelections() {
        if(pagerAdapter != null) {
            addDisposable(pagerAdapter.getMyArtWorkClicks()
                .a(AndroidSchedulers.mainThread())
                .b(view -> {
                    // Guards against a click that arrives after the views were unbound and set to
                    // null.
                    if (vpLibs != null) {
                        vpLibs.setCurrentItem(0, false);
                        // Also selecting the library tab keeps the bottom bar matched to page 0.
                        bottomNavigationView.setSelectedItemId(R.id.action_library);
                    }
                }));
        }

        // Each purchase-state emission reaches the main thread and rebuilds the pages through
        // notifyDataSetChanged.
        addDisposable(settings.isPurchased()
            .b()
            .b(Schedulers.b())
            .d()
            .a(AndroidSchedulers.mainThread())
            .b(isPurchased -> {
                if(pagerAdapter != null) {
                    pagerAdapter.notifyDataSetChanged();
                }
            }));
    }

}
