/*
 * Drives ad display for non-premium users: it starts or tears down the Appodeal SDK as the premium
 * flag changes, and decides when interstitials, rewarded videos and banners may appear. SDK
 * callbacks push values into subjects. Reactive pipelines built in initAppodeal join those values
 * with the activity's resumed state before showing an ad. Rewarded outcomes are written back into
 * AppPreferences and published through rewardedActionSubject, adsEventSubject and
 * rewardedStatusSubject. Interstitials are limited by a remote-config timeout, a per-instance
 * shown count and the premium flag.
 */
package com.obnenor.unicorn.advertising;

import c.a.a_2;
import com.obnenor.unicorn.activity.MainActivity;
import com.obnenor.unicorn.activity.fragment.AdsPopoverDialog;
import com.obnenor.unicorn.analytics.EventTracker;
import com.obnenor.unicorn.data.picture.ImageLoader;
import com.obnenor.unicorn.model.BannerData;
import com.obnenor.unicorn.utils.AppPreferences;
import com.obnenor.unicorn.utils.FirebaseRemoteConfigWrapper;
import com.obnenor.unicorn.utils.NetworkUtils;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.BannerCallbacks;
import com.appodeal.ads.InterstitialCallbacks;
import com.appodeal.ads.RewardedVideoCallbacks;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.ReplaySubject;

/**
 * One instance per MainActivity; all mutable fields below are per-instance and reset when a new
 * wrapper is built.
 */
public class AdsWrapper {
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final MainActivity activity;

    /**
     * Receives the finished RewardedAction after a fully watched rewarded video, so callers can
     * grant the reward.
     */
    private final PublishSubject<RewardedAction> rewardedActionSubject = PublishSubject.h();
    /**
     * Receives 3 when an interstitial loads and 128 when a rewarded video loads; the two pipelines
     * in initAppodeal each filter for their own value.
     */
    private final PublishSubject<Integer> rewardedTrigger = PublishSubject.h();
    /**
     * Receives 3 after an interstitial closes and 128 after a rewarded video closes, whether or
     * not it was finished.
     */
    private final PublishSubject<Integer> adsEventSubject = PublishSubject.h();
    /**
     * ReplaySubject holding interstitial requests; a positive nanoTime means "show once loaded"
     * and 0 from resetInterTimer cancels that.
     */
    private final ReplaySubject<Long> interDelaySubject = ReplaySubject.h();
    /**
     * Receives a nanoTime each time showRewarded has to cache a video first.
     */
    private final ReplaySubject<Long> rewardedLoadStartSubject = ReplaySubject.h();
    private final PublishSubject<RewardedStatus> rewardedStatusSubject = PublishSubject.h();
    
    private final FirebaseRemoteConfigWrapper remoteConfig;
    private final AppPreferences settings;
    private final EventTracker tracker;

    /**
     * Starts at 0, so the first timeout check sees a delta of the whole epoch time and passes.
     */
    private long lastInterTime = 0;
    /**
     * Counted in memory only, so the interstitial cap restarts with each new wrapper.
     */
    private long interShownCount = 0;
    /**
     * Set by showRewarded and read by the callbacks and the rewarded pipeline to pick the reward
     * and the tracking title.
     */
    private RewardedAction currentRewardedAction = null;

    private boolean isInitialized = false;
    /**
     * Keeps loadNextRandomPremiumPicture from starting a second load while one is running.
     */
    private boolean isLoadingPremium = false;

    /**
     * Both the premium subscription and the direct check below may call initAppodeal; its
     * isInitialized guard turns the second call into a no-op.
     */
    public AdsWrapper(MainActivity activity,
                      FirebaseRemoteConfigWrapper remoteConfig,
                      AppPreferences settings,
                      EventTracker tracker) {
        this.activity = activity;
        this.remoteConfig = remoteConfig;
        this.settings = settings;
        this.tracker = tracker;

        // Initialize appodeal for non-premium users
        disposables.a(
                settings.premium()
                        .b()
                        .e()
                        .a(AndroidSchedulers.a())
                        .b(premium -> {
                            // Switching to non-premium starts the SDK once; switching to premium
                            // tears it down only if it was running.
                            if (!premium) {
                                if (!isInitialized) {
                                    initAppodeal();
                                }
                            } else if (isInitialized) {
                                destroy();
                            }
                        })
        );

        // Covers the current premium value at construction, independent of when the subscription
        // above delivers.
        if (!(Boolean)settings.premium().a()) {
            initAppodeal();
        }
    }

    /**
     * Registers callbacks and pipelines once per init; destroy resets isInitialized so this can
     * run again.
     */
    private void initAppodeal() {
        if (isInitialized) {
            // Prevent double initialization
            return;
        }

        Appodeal.disableLocationPermissionCheck();
        // Ad type flags: banners are included only when enabled in remote config
        int adsType = remoteConfig.isBannerEnabled()
                ? 195
                : 131;

        Appodeal.setAutoCache(128, false);
        Appodeal.initialize(activity, "YOUR_APPODEAL_APP_KEY", adsType);

        Appodeal.setBannerCallbacks(new BannerCallbacks() {
            @Override
            public void onBannerLoaded(int height, boolean isPrecache) {
                a_2.b("Appodeal onBannerLoaded");
            }

            @Override
            public void onBannerFailedToLoad() {
                a_2.b("Appodeal onBannerFailedToLoad");
            }

            @Override
            public void onBannerShown() {
                a_2.b("Appodeal onBannerShown");
            }

            @Override
            public void onBannerClicked() {
                a_2.b("Appodeal onBannerClicked");
            }
        });

        // Interstitial callbacks feed the popover pipeline (load), the count limit (shown) and the
        // timeout limit (closed).
        Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
            @Override
            public void onInterstitialLoaded(boolean isPrecache) {
                a_2.b("Appodeal onInterstitialLoaded (preCached: %b)", isPrecache);
                // Wakes the interstitial popover pipeline, which filters rewardedTrigger for 3.
                rewardedTrigger.a_(3);
            }

            @Override
            public void onInterstitialFailedToLoad() {
                a_2.b("Appodeal onInterstitialFailedToLoad");
            }

            @Override
            public void onInterstitialShown() {
                a_2.b("Appodeal onInterstitialShown");
                interShownCount++;
            }

            @Override
            public void onInterstitialClicked() {
                a_2.b("Appodeal onInterstitialClicked");
            }

            @Override
            public void onInterstitialClosed() {
                a_2.b("Appodeal onInterstitialClosed");
                // Closing starts the interstitial timeout measured by isInterAllowedByTimeout.
                lastInterTime = System.currentTimeMillis();
                adsEventSubject.a_(3);
            }
        });

        Appodeal.setRewardedVideoCallbacks(new RewardedVideoCallbacks() {
            @Override
            public void onRewardedVideoLoaded(boolean isPrecache) {
                a_2.b("Appodeal onRewardedVideoLoaded");

                rewardedStatusSubject.a_(RewardedStatus.LOADED);
                // Wakes the rewarded pipeline, which filters for 128 and shows the video only
                // while the activity is resumed.
                rewardedTrigger.a_(128);

                tracker.trackRewardedVideo("Success", getRewardedTitle());
            }

            @Override
            public void onRewardedVideoFailedToLoad() {
                a_2.b("Appodeal onRewardedVideoFailedToLoad");
                // Storing 0 makes isRewardedAllowed pass on the next check, because now minus 0
                // exceeds any per-day delay.
                settings.lastRewardedTime().a(0L);

                // Distinguishes an empty ad response from an offline device for both the status
                // and the tracked label.
                boolean isInternetAvailable = NetworkUtils.isInternetAvailable(activity);
                rewardedStatusSubject.a_(
                        isInternetAvailable
                                ? RewardedStatus.ERROR_NO_FILL
                                : RewardedStatus.ERROR_NO_INTERNET);

                tracker.trackRewardedVideo(isInternetAvailable ? "No Video" : "No Internet", getRewardedTitle());
            }

            @Override
            public void onRewardedVideoShown() {
                a_2.b("Appodeal onRewardedVideoShown");
                rewardedStatusSubject.a_(RewardedStatus.SHOWN);
            }

            @Override
            public void onRewardedVideoFinished(double amount, String name) {
                a_2.b("Appodeal onRewardedVideoFinished");
                // Also resetting the interstitial timer keeps an interstitial from following right
                // after a rewarded video.
                lastInterTime = System.currentTimeMillis();
            }

            @Override
            public void onRewardedVideoClosed(boolean finished) {
                a_2.b("Appodeal onRewardedVideoClosed");
                // An unfinished close grants nothing and publishes no CLOSED status, but still
                // emits on adsEventSubject below.
                if (finished) {
                    rewardedStatusSubject.a_(RewardedStatus.CLOSED);

                    if (currentRewardedAction != null) {
                        if (currentRewardedAction.getAction() == RewardedAction.Action.DAILY_PIC) {
                            a_2.b("Appodeal onRewardedVideoClosed (FINISHED) DAILY_PIC");
                            // Clears the pending picture id and starts the daily-pic cooldown
                            // checked by isRewardedAllowed.
                            settings.nextPremiumPictureId().a(0L);
                            settings.lastRewardedTime().a(System.currentTimeMillis());
                        } else if (currentRewardedAction.getAction() == RewardedAction.Action.BUCKET_CHARGE) {
                            a_2.b("Appodeal onRewardedVideoClosed (FINISHED) BUCKET_CHARGE");
                            // A bucket charge refills the stored charges to the remote-config
                            // value instead of adding to them.
                            settings.bucketCharges().a((int) remoteConfig.getBucketCharges());
                        }

                        rewardedActionSubject.a_(currentRewardedAction);
                    }
                }
                adsEventSubject.a_(128);
                lastInterTime = System.currentTimeMillis();
            }
        });

        isInitialized = true;

        // The lambda receives the load-start time, the filtered trigger and the resumed flag, and
        // passes on only the resumed flag.
        disposables.a(
                Observable.a(
                        rewardedLoadStartSubject.e(),
                        rewardedTrigger
                                .e()
                                .a((Predicate<Integer>) value -> value == 128),
                        activity.getResumedSubject().e(),
                        (aLong, trigger, visible) -> visible
                ).b(visible -> {
                    // Hidden activity: the video stays cached and nothing is shown.
                    if (!visible) {
                        a_2.b("Catch REWORDED but Invisible");
                    } else {
                        a_2.b("Catch REWORDED");
                        // Show rewarded when allowed by timeout or when charging the bucket
                        if (isRewardedAllowed()
                                || (currentRewardedAction != null
                                    && currentRewardedAction.getAction() == RewardedAction.Action.BUCKET_CHARGE)) {
                            // Bucket charges bypass the daily cooldown; daily pictures also need
                            // isRewardedAllowed.
                            Appodeal.show(activity, 128);
                        }
                    }
                })
        );

        // Show the interstitial popover once an interstitial was requested, has loaded and the activity is visible
        disposables.a(
                interDelaySubject
                        .e()
                        .a(
                                rewardedTrigger.a((Predicate<Integer>) value -> value == 3),
                                (aLong, integer) -> aLong
                        )
                        .a(
                                activity.getResumedSubject().a((Predicate<Boolean>) aBoolean -> aBoolean),
                                (aLong, aBoolean) -> aLong
                        )
                        .a(AndroidSchedulers.a())
                        .b(lastInterDelay -> {
                            a_2.b("onNeedShowInter %d", lastInterDelay);
                            // A value of 0 comes from resetInterTimer, so a reset request is
                            // dropped here instead of opening the popover.
                            if (lastInterDelay > 0) {
                                showInterPopover();
                            }
                        })
        );

        // Publishes IDLE so observers have a starting status after each init.
        rewardedStatusSubject.a_(RewardedStatus.IDLE);

        a_2.b("init");
    }

    /**
     * Label for tracker events; a null action or DAILY_PIC both give "Daily Pic".
     */
    private String getRewardedTitle() {
        if (currentRewardedAction != null
                && currentRewardedAction.getAction() == RewardedAction.Action.BUCKET_CHARGE) {
            return "Bucket Tool";
        }
        return "Daily Pic";
    }

    /**
     * Disposes the subscriptions, including the premium watcher from the constructor, before
     * shutting down the SDK ad types.
     */
    public void destroy() {
        disposables.c();
        rewardedActionSubject.S_();
        rewardedTrigger.S_();
        interDelaySubject.S_();
        rewardedLoadStartSubject.S_();

        Appodeal.destroy(135);

        // Lets a later premium-to-free switch run initAppodeal again.
        isInitialized = false;

        a_2.b("destroy");
    }

    /**
     * Prefetches the next premium picture id for a daily-pic reward, but only while a reward is
     * currently allowed.
     */
    public void loadNextRandomPremiumPicture() {
        if (isInitialized && !isLoadingPremium && isRewardedAllowed()) {
            Single.a((SingleOnSubscribe<BannerData>) emitter ->
                    emitter.a(
                            new ImageLoader(activity).getNextRandomPremiumPicture(settings)
                    )
            ).b(Schedulers.b())
                    .a(new SingleObserver<BannerData>() {
                        @Override
                        public void a(Disposable d) {
                            disposables.a(d);
                            // Set in the subscribe callback, and cleared on success or error, so
                            // the guard above covers the whole load.
                            isLoadingPremium = true;
                            a_2.b("getNextRandomPremiumPicture onSubscribe");
                        }

                        @Override
                        public void a(BannerData bannerData) {
                            settings.nextPremiumPictureId().a(bannerData.getId());
                            isLoadingPremium = false;
                            a_2.b("getNextRandomPremiumPicture onSuccess %d", bannerData.getId());
                        }

                        @Override
                        public void a(Throwable e) {
                            // An id of 0 makes showRewarded skip a DAILY_PIC request until a later
                            // load succeeds.
                            settings.nextPremiumPictureId().a(0L);
                            isLoadingPremium = false;
                            a_2.b("getNextRandomPremiumPicture onError %s", e.getMessage());
                        }
                    });
        }
    }

    /**
     * Every condition must hold; a premium user already fails both helpers, which return false for
     * premium.
     */
    private boolean isInterAllowed() {
        boolean allowed = isInterAllowedByTimeout()
                && isInterAllowedByCount()
                && !(Boolean)settings.premium().a();

        a_2.b("isAllowShowInter %b", allowed);
        return allowed;
    }

    private boolean isInterAllowedByTimeout() {
        if (!(Boolean)settings.premium().a()) {
            long timeout = remoteConfig.getInterTimeout();
            long delta = System.currentTimeMillis() - lastInterTime;
            a_2.b("isAllowInterByTimeOut: %dsec of %dsec", delta / 1000, timeout);
            // Example: a remote timeout of 60 needs a delta of at least 60,000 ms since the last
            // close.
            return delta >= timeout * 1000;
        }
        return false;
    }

    private boolean isInterAllowedByCount() {
        if (!(Boolean)settings.premium().a()) {
            long maxInter = remoteConfig.getMaxInterCount();
            a_2.b("Inters %d shown of %d", interShownCount, maxInter);
            // Uses <, so with a maximum of 2 a show is no longer allowed at count 2 and at most two
            // interstitials can appear.
            return interShownCount < maxInter;
        }
        return false;
    }

    /**
     * Premium users always get false here, so they are never offered daily-pic rewards or picture
     * prefetches.
     */
    public boolean isRewardedAllowed() {
        if (!(Boolean)settings.premium().a()) {
            // Holds the time of the last completed daily pic, or 0 after a failed load.
            long lastPictureDelay = (Long)settings.lastRewardedTime().a();

            boolean allowed = isTimeoutPassed(remoteConfig.getRewardedPerDay(), lastPictureDelay);
            a_2.b("isAllowRewardedByTimeOut %b", allowed);
            return allowed;
        }
        return false;
    }

    // timeout is the allowed number of rewards per day
    public static boolean isTimeoutPassed(long timeout, long last) {
        // Spreads the allowed count over 24 hours: with 4 per day the delay is 86,400,000 / 4 =
        // 21,600,000 ms, six hours, and the check needs strictly more than that.
        long delay = 24L * 60L * 60L * 1000L / timeout;
        return System.currentTimeMillis() - last > delay;
    }

    public void resetInterTimer() {
        // A 0 in the replayed subject is ignored by the popover pipeline, so this cancels a
        // pending request.
        interDelaySubject.a_(0L);
    }

    /**
     * Shows a loaded interstitial at once; otherwise it records a request that the popover
     * pipeline serves when the interstitial loads and the activity is resumed.
     */
    public void onArtPicked() {
        if (remoteConfig.isArtPickedInterEnabled() && isInterAllowed()) {
            if (isInterLoaded()) {
                Appodeal.show(activity, 3);
            } else {
                // nanoTime serves as a positive marker; the pipeline only checks that it is
                // greater than 0.
                interDelaySubject.a_(System.nanoTime());
            }
            a_2.b("Art picked inter enabled, let's show!");
        } else {
            a_2.b("Art picked inter disabled!");
        }
    }

    public void onGalleryOpened() {
        if (remoteConfig.isGalleryOpenedInterEnabled() && isInterAllowed()) {
            if (isInterLoaded()) {
                Appodeal.show(activity, 3);
            } else {
                interDelaySubject.a_(System.nanoTime());
            }
            a_2.b("On gallery opened inter enabled, let's show!");
        } else {
            a_2.b("On gallery opened inter disabled!");
        }
    }
    
    /**
     * Asks the user through AdsPopoverDialog first, and the dialog's action shows the
     * interstitial.
     */
    private void showInterPopover() {
        if (MainActivity.refreshSubscriptionState() && !(Boolean)settings.premium().a()) {
            // Skips showing a dialog on an activity that is finishing.
            if (activity.isFinishing()) return;

            AdsPopoverDialog adsPopoverDialog = new AdsPopoverDialog().setOnShowAdAction(
                    () -> Appodeal.show(activity, 3)
            );
            activity.showPopup(adsPopoverDialog);
        }
    }

    /**
     * Stores the action even when it is null, which clears the bucket-charge bypass and resets the
     * tracking title.
     */
    public void showRewarded(RewardedAction action) {
        currentRewardedAction = action;

        if (currentRewardedAction != null) {
            // A daily picture reward needs a picture id
            if (action.getAction() == RewardedAction.Action.DAILY_PIC
                    && isRewardedAllowed()
                    && currentRewardedAction.getPictureId() == 0) {
                a_2.b("showRewarded skip: No Picture ID");
                return;
            }

            // A loaded video shows at once; otherwise caching starts and the rewarded pipeline
            // shows it after onRewardedVideoLoaded.
            if (Appodeal.isLoaded(128)) {
                Appodeal.show(activity, 128);
            } else {
                Appodeal.cache(activity, 128);
                a_2.b("onRewardedVideoStartLoading");

                // Feeds the rewarded pipeline's first source and tells observers that loading
                // began.
                rewardedLoadStartSubject.a_(System.nanoTime());
                rewardedStatusSubject.a_(RewardedStatus.LOADING);
            }
        }
    }

    public void showBanner() {
        if (!(Boolean)settings.premium().a() && remoteConfig.isBannerEnabled()) {
            Appodeal.show(activity, 64);
            a_2.b("Banners enabled, let's show!");
        } else {
            a_2.b("Banners disabled!");
            // Also hides any banner shown earlier, for example after the user turned premium or
            // remote config turned banners off.
            hideBanner();
        }
    }

    public void hideBanner() {
        Appodeal.hide(activity, 64);
        a_2.b("Hide Banner");
    }

    /**
     * Uses the same 3 that the interstitial show calls use.
     */
    private boolean isInterLoaded() {
        return Appodeal.isLoaded(3);
    }

    /**
     * Exposes the subject typed as an Observable.
     */
    public Observable<RewardedAction> getRewardedActions() {
        return rewardedActionSubject;
    }

    /**
     * Returns the subject itself, typed as a PublishSubject.
     */
    public PublishSubject<Integer> getAdsEvents() {
        return adsEventSubject;
    }

    public PublishSubject<RewardedStatus> getRewardedStatuses() {
        return rewardedStatusSubject;
    }

    /**
     * Order of a normal rewarded flow: IDLE at init, LOADING when caching starts, then LOADED,
     * SHOWN and CLOSED, or one of the two errors after a failed load.
     */
    public enum RewardedStatus {
        IDLE,
        LOADING,
        LOADED,
        SHOWN,
        CLOSED,
        ERROR_NO_INTERNET,
        ERROR_NO_FILL
    }

    /**
     * Immutable request passed to showRewarded and echoed through getRewardedActions after a
     * finished video.
     */
    public static class RewardedAction {
        public enum Action {
            DAILY_PIC,
            BUCKET_CHARGE
        }

        private final Action action;
        private final long pictureId;

        /**
         * pictureId is checked only for DAILY_PIC, where 0 means no picture and showRewarded skips
         * the request.
         */
        public RewardedAction(Action action, long pictureId) {
            this.action = action;
            this.pictureId = pictureId;
        }

        public Action getAction() {
            return action;
        }

        public long getPictureId() {
            return pictureId;
        }
    }
}
