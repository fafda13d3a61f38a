/*
 * Shows a tabbed ViewPager of categories under a collapsible app bar with a banner area. onCreate
 * injects dependencies and builds an ExportPresenter. onCreateView wires the pager, the tabs and
 * the app-bar offset listener, then hands the fragment to the presenter as an IdSource.
 * onViewCreated watches the child banner fragment's count to expand or collapse the banner. The
 * selected tab is written to preferences and restored whenever the adapter reports its page count.
 */
package com.obnenor.unicorn.activity.fragment;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnenor.unicorn.App;
import com.obnenor.unicorn.R;
import com.obnenor.unicorn.activity.MainActivity;
import com.obnenor.unicorn.adapter.CategoryPagerAdapter;
import com.obnenor.unicorn.coloring.presenter.ExportPresenter;
import com.obnenor.unicorn.coloring.view.IdSource;
import com.obnenor.unicorn.util2.PreferencesStore;

import io.b.d_2;
import io.realm.p;

import javax.inject.Inject;

public class LibraryFragment extends BaseFragment implements IdSource {

    /**
     * Passed to CategoryPagerAdapter and also returned by observeIds(), so whatever the adapter
     * emits on it reaches IdSource observers.
     */
    private final io.b.j.b_2<Long> selectedPageSubject = io.b.j.b_2.i();

    @BindView(R.id.appBar)
    AppBarLayout appBar;
    @Inject
    p realm;
    @BindView(R.id.collapsingLayout)
    CollapsingToolbarLayout collapsingLayout;
    @BindView(R.id.statusBarBG)
    FrameLayout statusBarBG;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.vpImages)
    ViewPager vpImages;
    @Inject
    PreferencesStore preferences;

    private ExportPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.Companion.getAppComponent().getUiComponent().inject(this);
        // The cast requires the host to be a MainActivity; any other host throws
        // ClassCastException here.
        presenter = new ExportPresenter((MainActivity) getActivity());
    }

    @Override
    public void onDestroy() {
        // Releases the UI component whose inject(this) ran in onCreate.
        App.Companion.getAppComponent().clearUiComponent();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_library, container, false);
        setUnbinder(ButterKnife.a(this, view));

        // Starts collapsed until a banner count arrives. This runs after binding because
        // setBannerExpanded reads statusBarBG without a null check.
        setBannerExpanded(false);

        appBar.a((appBarLayout, verticalOffset) -> {
            if (statusBarBG == null) {
                return;
            }

            // The status bar background is shown only while the app bar is fully collapsed
            float current = (float) Math.abs(verticalOffset) / appBarLayout.getTotalScrollRange();
            j.a.a_2.b("AppBarLayout current offset: %02f", current);
            // With a scroll range of 200px, an offset of -200 gives 1.0 and shows the background;
            // -100 gives 0.5 and hides it.
            if (current == 1) {
                statusBarBG.setAlpha(1f);
            } else {
                statusBarBG.setAlpha(0f);
            }
        });
        CategoryPagerAdapter adapter = new CategoryPagerAdapter(getChildFragmentManager(), realm, selectedPageSubject);
        // Each page-count emission reselects the position read from getLastCategoryPos(), the same
        // object onPageSelected writes to. The pager therefore returns to the last used tab after
        // the adapter's pages change.
        addDisposable(adapter.getPageCountSubject().c(count -> {
            selectPage(preferences.getLastCategoryPos().a());
        }));
        vpImages.setAdapter(adapter);
        // Keeps one page on each side of the current one alive.
        vpImages.setOffscreenPageLimit(1);
        tabLayout.setupWithViewPager(vpImages);
        vpImages.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                preferences.getLastCategoryPos().a(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        presenter.setState(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When the fragment is not added, the banner count is never observed and the banner stays
        // collapsed.
        if (isAdded()) {
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.bannerFlowFragment);
            if (fragment != null && fragment instanceof BannerFlowFragment) {
                addDisposable(((BannerFlowFragment) fragment).getBannersCountSubject()
                        .b(io.b.i.a_2.b())
                        .a(io.b.a.b.a_2.a())
                        .c(count -> {
                            j.a.a_2.b("Banners Count: %d", count);
                            // For example, a count of 3 expands the banner and 0 collapses it.
                            setBannerExpanded(count > 0);
                        }));
            }
        }
    }

    private void setBannerExpanded(boolean expanded) {
        if (appBar != null) {
            appBar.setExpanded(expanded);
        }
        if (collapsingLayout != null) {
            // Expanded sizes the collapsing layout to banner_flow_height and shows it. Collapsed
            // shrinks it to status_bar_height and hides it, leaving statusBarBG visible in its
            // place.
            collapsingLayout.getLayoutParams().height = getResources().getDimensionPixelSize(expanded ? R.dimen.banner_flow_height : R.dimen.status_bar_height);
            collapsingLayout.setAlpha(expanded ? 1f : 0f);
        }
        statusBarBG.setAlpha(expanded ? 0f : 1f);
    }

    @Override
    public void onDestroyView() {
        vpImages.clearOnPageChangeListeners();
        presenter.start();
        super.onDestroyView();
    }

    @Override
    public d_2<Long> observeIds() {
        return selectedPageSubject;
    }

    public void selectPage(int position) {
        // vpImages is null before onCreateView binds it and after unbinding, and then this call
        // does nothing; true scrolls smoothly to the page.
        if (vpImages != null) {
            vpImages.setCurrentItem(position, true);
        }
    }
}
