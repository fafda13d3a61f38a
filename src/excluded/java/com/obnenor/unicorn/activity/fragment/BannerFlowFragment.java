/*
 * Shows the banner pages in a ViewPager and moves to the next page every ten seconds. The adapter
 * and the fragment share one subject of banner events. A subscription made in onCreate pauses or
 * restarts auto-scroll from those events. A second subscription, made in each onResume, opens the
 * premium dialog or the rewarded video. Subscriptions made on resume are cleared in onPause. The
 * one made in onCreate is disposed only in onDestroy.
 */
package com.obnenor.unicorn.activity.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnenor.unicorn.App;
import com.obnenor.unicorn.R;
import com.obnenor.unicorn.adapter.BannerPagerAdapter;
import com.obnenor.unicorn.drawings.DrawingRepository;
import com.obnenor.unicorn.data.BannerData;
import com.obnenor.unicorn.realm.Picture;
import com.obnenor.unicorn.utils.AppPreferences;

import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import javax.inject.Inject;

public class BannerFlowFragment extends BaseFragment {

    @BindView(R.id.vpBanners)
    ViewPager vpBanners;

    /**
     * Handed to the adapter, so clicks on any banner page come back here. It has two subscribers:
     * one from onCreate and one from each resume.
     */
    private final PublishSubject<BannerData> bannerEvents = PublishSubject.create();
    @Inject
    AppPreferences settings;
    private BannerPagerAdapter pagerAdapter;
    private DrawingRepository pictureLoader;
    private Disposable bannerEventsDisposable;

    private final Handler handler = new Handler();
    /**
     * Does not repost itself. Its setCurrentItem fires onPageSelected, which calls
     * scheduleAutoScroll, so the chain continues ten seconds later.
     */
    private final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // The view may already be unbound, or the fragment detached, by the time the delayed
            // post runs.
            if (vpBanners != null && pagerAdapter != null && isAdded()) {
                int currentPage = vpBanners.getCurrentItem();
                currentPage += 1;
                // Wraps to the first page. With 3 pages and page 2 showing, 3 >= 3 gives page 0.
                if (currentPage >= pagerAdapter.getCount()) {
                    currentPage = 0;
                }
                vpBanners.setCurrentItem(currentPage, true);
                // Saved so a recreated view in onCreateView opens on the last auto-scrolled page.
                // Swipes made by hand are not recorded here.
                BannerFlowFragment.this.currentPage = currentPage;
                c.a.a_2.b("go to next page " + currentPage);
            }
        }
    };

    /**
     * Initial page passed to the ViewPager in onCreateView, until auto-scroll overwrites it.
     */
    private int currentPage = 1073741823;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((App)getActivity().getApplication()).getProfileComponent().inject(this);

        pictureLoader = new DrawingRepository(getActivity());
        pagerAdapter = new BannerPagerAdapter(getChildFragmentManager(), bannerEvents, settings);

        bannerEvents.a(AndroidSchedulers.mainThread())
                .b(new Observer<Object>() {

                    @Override
                    public void onNext(Object bannerData) {
                        handleBannerEvent((BannerData) bannerData);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // This subscription is kept outside addDisposable, so clearDisposables in
                        // onPause leaves it alone and it lasts until onDestroy.
                        bannerEventsDisposable = d;
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleBannerEvent(BannerData feature) {
                        // A rewarded event stops rotation. Every other kind restarts the
                        // ten-second delay.
                        if (feature.bannerType == BannerBaseFragment.BannerType.REWARDED) {
                            cancelAutoScroll();
                        } else {
                            scheduleAutoScroll();
                        }
                    }
                });
    }

    private void loadPreviewPicture() {
        // A stored id of 0, or no rewarded video ready, means no preview, so the adapter's picture
        // is cleared.
        if (settings.getRandomPremiumPicture().get() == 0 || !getActivityComponent().isRewardedVideoReady()) {
            pagerAdapter.setPicture(null);
            return;
        }
        Single.create((SingleOnSubscribe<Picture>) e -> e.onSuccess(pictureLoader.loadDrawing(settings.getRandomPremiumPicture().get(), true)))
                .b(Schedulers.b())
                .a(AndroidSchedulers.mainThread())
                .a(new SingleObserver<Picture>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registered so that onPause drops a load still in flight.
                        addDisposable(d);
                    }

                    @Override
                    public void onSuccess(Picture picture) {
                        pagerAdapter.setPicture(picture);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A failed load leaves the banner without a picture rather than showing a
                        // stale one.
                        pagerAdapter.setPicture(null);
                    }
                });
    }

    @Override
    public void onDestroy() {
        if (bannerEventsDisposable != null) {
            // Null if onCreate's subscription never called onSubscribe.
            bannerEventsDisposable.dispose();
        }
        pagerAdapter.dispose();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_banner_flow, container, false);
        // Binding must come before vpBanners is used below. The unbinder is handed to the base
        // class.
        setUnbinder(ButterKnife.bind(this, view));

        vpBanners.setAdapter(pagerAdapter);

        vpBanners.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Any page change, by swipe or by auto-scroll, restarts the ten-second wait.
                scheduleAutoScroll();
            }
        });

        vpBanners.setCurrentItem(currentPage);

        return view;
    }

    private void subscribeToEvents() {
        // Every change to the stored picture id reloads the preview, or clears it when the id is
        // 0.
        addDisposable(settings.getRandomPremiumPicture().asObservable()
                .b(pictureId -> {
                    if (pictureId == 0) {
                        pagerAdapter.setPicture(null);
                    } else {
                        loadPreviewPicture();
                    }
                }));
        addDisposable(bannerEvents
                .a(AndroidSchedulers.mainThread())
                .b(banner -> {
                    c.a.a_2.b("Banner clicked!");
                    // NOTIFICATION banners trigger nothing here. They only restart auto-scroll
                    // through the onCreate subscription.
                    if (banner.bannerType == BannerBaseFragment.BannerType.PREMIUM) {
                        PremiumPopOverDialog dialog = new PremiumPopOverDialog();
                        dialog
                                .setSource("Promo Card")
                                .show(getChildFragmentManager(), "POPUP");
                    } else if (banner.bannerType == BannerBaseFragment.BannerType.REWARDED) {
                        getActivityComponent()
                                .showRewardedVideo();
                    }
                }));

        // Runs once directly, so the preview is set on resume.
        loadPreviewPicture();
    }

    private void scheduleAutoScroll() {
        // Cancelling first keeps at most one pending post. Repeated calls push the next move back
        // to ten seconds from now.
        cancelAutoScroll();
        handler.postDelayed(autoScrollTask, 10000);
    }

    private void cancelAutoScroll() {
        handler.removeCallbacks(autoScrollTask);
    }

    @Override
    public void onResume() {
        super.onResume();
        scheduleAutoScroll();
        // Paired with clearDisposables in onPause, so each resume makes its subscriptions afresh.
        subscribeToEvents();
    }

    @Override
    public void onPause() {
        clearDisposables();
        cancelAutoScroll();
        super.onPause();
    }
}
