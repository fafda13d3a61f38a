/*
 * Runs the app's main screen: it resets the last main fragment and category positions, builds a
 * MainPresenter, and routes pictures, fragments and popovers through the subject fields instead of
 * showing them at once. handleIntent and the public methods push picture ids, DisplayRequest
 * objects and dialogs into those subjects. refreshStoragePermission wires the pipelines that pair
 * each of them with getForegroundSubject and then show it. displayPicture looks a picture up
 * through PictureRepository and picks a fragment or popover from its status. Lifecycle callbacks
 * registered on the Application label every started or paused activity as MAIN_ACTIVITY or
 * ADS_ACTIVITY, and matching labels raise the launch counters that decide when the premium popover
 * appears.
 */
package com.obnenor.unicorn.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obnenor.unicorn.App;
import com.obnenor.unicorn.R;
import com.obnenor.unicorn.ads.AdsManager;
import com.obnenor.unicorn.analytics.AnalyticsTracker;
import com.obnenor.unicorn.activity.fragment.ArtFragment;
import com.obnenor.unicorn.activity.fragment.PremiumPopOverDialog;
import com.obnenor.unicorn.activity.fragment.SelectObtainingPopOverDialog;
import com.obnenor.unicorn.activity.fragment.SharingFragment;
import com.obnenor.unicorn.activity.fragment.SeasonGameFragment;
import com.obnenor.unicorn.activity.fragment.VideoPopoverFragment;
import com.obnenor.unicorn.activity.fragment.BaseFragment;
import com.obnenor.unicorn.coloring.presenter.MainPresenter;
import com.obnenor.unicorn.data.repository.PictureRepository;
import com.obnenor.unicorn.coloring.view.MainView;
import com.obnenor.unicorn.games.GameNotification;
import com.obnenor.unicorn.games.GameStatusManager;
import com.obnenor.unicorn.model.PictureData;
import com.obnenor.unicorn.service.AppGoInBackService;
import com.obnenor.unicorn.util2.AppUtils;
import com.obnenor.unicorn.util2.BitmapCache;
import com.obnenor.unicorn.util2.BitmapUtils;
import com.obnenor.unicorn.util2.FragmentNavigator;
import com.obnenor.unicorn.util2.PreferencesStore;
import com.obnenor.unicorn.util2.RemoteConfigManager;
import com.obnenor.unicorn.view.BannerFiller;
import com.obnenor.unicorn.view.ObtainingPopupInfo;

import io.b.d.i_2;
import io.b.j.c_2;
import io.b.l;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class MainActivity extends BillingActivity implements MainView {

    /**
     * These fields are filled by the activity component's inject call in onCreate, so they are
     * null until that call has run.
     */
    @Inject PreferencesStore preferences;
    @Inject AnalyticsTracker notificationTracker;
    @Inject RemoteConfigManager gameConfig;

    /**
     * Created in onCreate and detached in onDestroy; refreshGdprStatus reads its AdsManager, so
     * that method must not be called before onCreate.
     */
    private MainPresenter presenter;
    private Unbinder unbinder;

    @Inject GameStatusManager adController;

    /**
     * Each subject carries one kind of request to its pipeline in refreshStoragePermission:
     * picture ids come from handleIntent, display requests from displayFragment, and dialogs from
     * showPopover and showForcedPopover.
     */
    private final c_2<Long> pictureIdSubject = c_2.i();
    private final c_2<DisplayRequest> displaySubject = c_2.i();
    private final c_2<DialogFragment> popoverSubject = c_2.i();
    private final c_2<DialogFragment> forcedPopoverSubject = c_2.i();

    /**
     * Gets one value per handleIntent call: true when the extras held a picture id, a game code or
     * a notification value, otherwise false. The premium pipeline passes only false values on.
     */
    private final c_2<Boolean> visibleSubject = c_2.i();
    /**
     * Fed by the lifecycle callbacks for every activity in the app; the last pipeline of
     * refreshStoragePermission pairs started and paused values to decide when the launch counters
     * go up.
     */
    private final c_2<ActivityKind> pausedActivitySubject = c_2.i();
    private final c_2<ActivityKind> startedActivitySubject = c_2.i();

    /**
     * Kept in a field so that onDestroy can unregister the same instance from the Application.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Under the UI exerciser monkey the window goes fullscreen with no title;
        // requestWindowFeature must be called before setContentView, which is why this comes
        // first.
        if (ActivityManager.isUserAMonkey()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.activity_main);
        ((App) getApplication()).getActivityComponent().inject(this);
        unbinder = ButterKnife.bind(this);

        // Loads game infos, then recalculates picture statuses; the loaded Boolean is ignored, and
        // the subscription handle goes to addDisposable.
        addDisposable(adController.loadGameInfosAsSingle()
            .b(io.b.i.a_2.b())
            .a((io.b.d.e_2<Boolean>) aBoolean ->  {
                adController.recalculatePicturesStatuses();
            })
        .a());

        // Both stored positions are reset to 0 on every onCreate call, including when the activity
        // is recreated.
        preferences.getLastMainFragmentPos().a((int) 0);
        preferences.getLastCategoryPos().a((int) 0);

        // This activity is both the presenter's first constructor argument and the view attached
        // to it; detachView in onDestroy ends that pairing.
        presenter = new MainPresenter(this, gameConfig, preferences, notificationTracker);
        presenter.attachView(this);

        // Passing only this flag makes light status bar the decor view's whole system UI
        // visibility, which drops any flag set on it before.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        refreshStoragePermission();
        handleIntent(getIntent());

        // В самом начале активити главная
        pausedActivitySubject.a_(ActivityKind.MAIN_ACTIVITY);

        // Registered on the Application, these callbacks see every activity of the app, not only
        // this one. Started and paused events are labelled by simple class name, so any activity
        // not named MainActivity counts as ADS_ACTIVITY.
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                j.a.a_2.b("onActivityCreated %s", activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                j.a.a_2.b("onActivityStarted %s", activity.getClass().getSimpleName());
                startedActivitySubject.a_(activity.getClass().getSimpleName().equals(MainActivity.class.getSimpleName())
                    ? ActivityKind.MAIN_ACTIVITY
                    : ActivityKind.ADS_ACTIVITY
                );
            }

            @Override
            public void onActivityResumed(Activity activity) {
                j.a.a_2.b("onActivityResumed %s", activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                j.a.a_2.b("onActivityPaused %s", activity.getClass().getSimpleName());
                pausedActivitySubject.a_(activity.getClass().getSimpleName().equals(MainActivity.class.getSimpleName())
                        ? ActivityKind.MAIN_ACTIVITY
                        : ActivityKind.ADS_ACTIVITY
                );
            }

            @Override
            public void onActivityStopped(Activity activity) {
                j.a.a_2.b("onActivityStopped %s", activity.getClass().getSimpleName());
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                j.a.a_2.b("onActivitySaveInstanceState %s", activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                j.a.a_2.b("onActivityDestroyed %s", activity.getClass().getSimpleName());
            }
        };
        // onDestroy unregisters this. Without that step, the Application would keep callbacks that
        // reference the destroyed activity through its subjects.
        getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent to the running activity goes through the same handleIntent path as the
        // launch intent.
        handleIntent(intent);
    }

    /**
     * Works out visible from the extras. A null intent or no extras gives false. A pic_id or
     * EXTRAS_GAME_CODE key gives true, and otherwise only a notif_extra_value key gives true.
     * Example: extras holding just notif_extra_value "daily_art_local" are tracked and give true,
     * while extras with only an unrelated key give false.
     */
    private void handleIntent(Intent intent) {
        boolean visible = false;
        boolean fromNotification = false;
        final Bundle extras = intent != null ? intent.getExtras() : null;

        if (extras != null) {
            visible = true;
            // Any intent with extras clears the fragment back stack, even when none of the keys
            // below is present.
            FragmentNavigator.INSTANCE.popAllBackStack(getSupportFragmentManager());

            if (extras.containsKey("notif_extra_value")) {
                final String value = extras.getString("notif_extra_value");
                // The value is trimmed and matched ignoring case against four names, then tracked
                // in lower case, so " Season Game " is tracked as "season game"; any other value
                // is not tracked.
                if (value != null &&
                    (value.trim().equalsIgnoreCase("daily_art_local") ||
                        value.trim().equalsIgnoreCase("last_uncolored_art_local") ||
                        value.trim().equalsIgnoreCase("pics_unlocked_local") ||
                        value.trim().equalsIgnoreCase("Season Game"))
                    ) {
                    notificationTracker.trackRRMain(value.trim().toLowerCase());
                }
                // Set whenever the key exists, even when the value is null or unlisted and so was
                // not tracked.
                fromNotification = true;
            }

            if (extras.containsKey("pic_id")) {
                // Bundle.getLong returns 0 when the stored value is not a long; the picture-id
                // pipeline passes only ids above 0, so such a value shows nothing.
                pictureIdSubject.a_(extras.getLong("pic_id"));
            }
            else if (extras.containsKey("EXTRAS_GAME_CODE")) {
                // Loads the game notification for the code and, on success, shows
                // SeasonGameFragment for that same code as a clear-stack request. The loaded
                // GameNotification itself is not read, and an error only prints its stack trace.
                GameNotification.Companion.loadByCode(this, extras.getString("EXTRAS_GAME_CODE"))
                    .b(io.b.i.a_2.b())
                    .a(io.b.a.b.a_2.a())
                    .a(1000L, TimeUnit.MILLISECONDS)
                    .a(new l<GameNotification>() {
                        @Override public void a(io.b.b.b_2 d) {
                            // The subscription handle goes to addDisposable as soon as it arrives,
                            // like the other pipelines.
                            addDisposable(d);
                        }

                        @Override
                        public void a(GameNotification gameNotification) {
                            displayFragment(SeasonGameFragment.Companion.newInstance(extras.getString("EXTRAS_GAME_CODE")), true);
                        }

                        @Override public void a(Throwable e) {
                            e.printStackTrace();
                        }
                    });
            }
            else {
                // Without a picture or game request only a notification counts
                visible = fromNotification;
            }

        }
        // Pushed on every call, so a null intent or one without extras still sends false.
        visibleSubject.a_(visible);
    }

    @Override public void onDestroy() {
        // Teardown detaches the view, unregisters the callbacks, unbinds the views and clears the
        // component before super.onDestroy. clearActivityComponent pairs with getActivityComponent
        // in onCreate.
        presenter.detachView();
        if (lifecycleCallbacks != null) {
            getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        final App app = (App) getApplication();
        app.clearActivityComponent();
        super.onDestroy();
    }

    @Override public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        j.a.a_2.b("onSaveInstanceState();");
        super.onSaveInstanceState(outState, outPersistentState);
    }

    private void refreshStoragePermission() {
        // Registers seven pipelines together. The first takes DAILY_PIC and REWARDED_PIC reward
        // requests from the AdsManager. For each, it removes the cached bitmap under
        // keyFor(pictureId) and deletes the stored picture, then pairs the request with a true
        // foreground value and calls displayPicture with clearStack true. The second pipeline
        // pairs picture ids above 0 from pictureIdSubject with foreground in the same way.
        addDisposables(
            getForegroundSubject()
                .e()
                .a((i_2<Boolean>) foreground -> foreground)
                .a(
                    refreshGdprStatus()
                        .getRewardedRequests()
                        .a((i_2<AdsManager.RewardRequest>) rewardRequest -> {
                            // Any other reward type is dropped before the cache and storage steps.
                            return rewardRequest.getType() == AdsManager.RewardRequest.RewardType.DAILY_PIC ||
                                rewardRequest.getType() == AdsManager.RewardRequest.RewardType.REWARDED_PIC;
                        })
                        .e()
                        .b(io.b.i.a_2.a())
                        .b(
                            rewardRequest -> {
                                // The cached bitmap is removed before the stored picture is
                                // deleted; both use the same picture id.
                                BitmapCache.Companion.getInst().remove(
                                    BitmapCache.Companion.keyFor(rewardRequest.getPictureId())
                                );
                            }
                        )
                        .b(
                            rewardRequest -> {new PictureRepository(this)
                                    .deletePicture(rewardRequest.getPictureId());
                            }
                        ),
                    (foreground, rewardRequest) -> rewardRequest
                )
                .a(io.b.a.b.a_2.a())
                .c(rewardRequest -> displayPicture(rewardRequest.getPictureId(), true)),

            getForegroundSubject()
                .e()
                .a((i_2<Boolean>) foreground -> foreground)
                .a(pictureIdSubject.a((i_2<Long>) pictureId -> pictureId > 0L),
                    (foreground, pictureId) -> pictureId)
                .a(io.b.a.b.a_2.a())
                .c(pictureId -> displayPicture(pictureId, true)),

            io.b.d_2.a(
                displaySubject.e(),
                getForegroundSubject()
                    .e()
                    .a((i_2<Boolean>) foreground -> foreground),
                (displayRequest, foreground) -> displayRequest
                )
                .e()
                .b(io.b.a.b.a_2.a())
                .c(displayRequest -> {
                    // A display request is shown only after it is paired with a true foreground
                    // value; forced carries the clearStack flag from displayFragment into
                    // showFragment.
                    j.a.a_2.b("displayFragment %s", displayRequest.fragment.getClass().getSimpleName());
                    FragmentNavigator.INSTANCE
                        .showFragment(getSupportFragmentManager(), displayRequest.fragment, displayRequest.forced);
                }),

            // Popup
            io.b.d_2.a(
                popoverSubject.e(),
                getForegroundSubject()
                    .d()
                    .a((i_2<Boolean>) spotFree -> spotFree),
                preferences
                    .getGdprStatus()
                    .b()
                    .e()
                    .a((i_2<Boolean>) gdprStatus -> gdprStatus),
                (fragment, spotFree, status) -> fragment
                )
                .e()
                .b(io.b.a.b.a_2.a())
                .c(popover -> {
                    // Regular popovers need a true value from getForegroundSubject and a true GDPR
                    // status from preferences, and are shown under the tag POPOVER.
                    popover.show(getSupportFragmentManager(), "POPOVER");
                }),
            // Forced popup
            io.b.d_2.a(
                forcedPopoverSubject.e(),
                getForegroundSubject()
                    .d()
                    .a((i_2<Boolean>) spotFree -> spotFree),
                (fragment, spotFree) -> fragment
                )
                .e()
                .b(io.b.a.b.a_2.a())
                .c(popover -> {
                    // Forced popovers wait only for the true foreground value, skip the GDPR
                    // condition, and are shown under the tag POPOVER_FORCE.
                    popover.show(getSupportFragmentManager(), "POPOVER_FORCE");
                }),
            // Premium popover
            io.b.d_2.a(
                preferences.getLaunchesCount().b().a(1L).e(),
                preferences.getLaunchesFromLastShownPremiumDialog().b().a(1L).e(),
                visibleSubject.e().a((i_2<Boolean>) isVisible -> !isVisible),
                (launches, premiumLaunches, isVisible) -> (!preferences.getIsPurchased().a() &&
                    (launches == 1 || premiumLaunches >= gameConfig.getShowPremiumInterval()))
            )
            .e().a((i_2<Boolean>) show -> show)
            .a((io.b.d.e_2<Boolean>) show -> {
                // Shows when not purchased and either launches equals 1 or premiumLaunches reaches
                // getShowPremiumInterval. Example: with interval 3, launches 5 and premiumLaunches
                // 3, the popover shows and the counter resets to 0. The purchased flag is read
                // when the values combine, not streamed.
                preferences.getLaunchesFromLastShownPremiumDialog().a(0L);
            })
            .a(io.b.a.b.a_2.a())
            .c(isNeedShowPremium -> {
                // The source here is First Session, while the PREMIUM branch of displayPicture
                // uses Premium Image.
                showPopover(new PremiumPopOverDialog().setSource("First Session"));
            }),

            // If "start" events on both activities then "pause" on main activity happened. Increment counters!
            startedActivitySubject.a(pausedActivitySubject, (start, pause) -> start == pause && pause == ActivityKind.MAIN_ACTIVITY)
                .c(isResumeFromAds -> {
                    // Both counters go up by one per matching pair, for example launches 4 to 5
                    // and premiumLaunches 2 to 3, which can then meet the premium condition above.
                    if (isResumeFromAds) {
                        j.a.a_2.b("onStart() - INCREMENT COUNTERS!");

                        preferences.getLaunchesCount().a(
                            preferences.getLaunchesCount().a() + 1
                        );
                        preferences.getLaunchesFromLastShownPremiumDialog().a(
                            preferences.getLaunchesFromLastShownPremiumDialog().a() + 1
                        );
                    } else {
                        j.a.a_2.b("onStart() - SKIP INCREMENT COUNTERS!");
                    }
                })

        );
    }

    /**
     * Public entry point: passing clearStack false is what lets a locked AVAILABLE picture call
     * onArtPicked; the pipelines always pass true.
     */
    public void loadPicture(long id) {
        displayPicture(id, false);
    }

    /**
     * Finds the picture through PictureRepository and chooses by getStatus(preferences). AVAILABLE
     * opens a fragment, REWARDED offers an obtaining or video popover, and PREMIUM shows the
     * premium popover. clearStack is not forwarded: every fragment here is requested with true,
     * and the flag only decides whether onArtPicked is called.
     */
    private void displayPicture(long id, boolean clearStack) {
        addDisposables(
            io.b.j_2
            .a((io.b.m<Object>) emitter -> emitter.a(new PictureRepository(
                getApplicationContext()
            ).findPicture(id, false)))
            .b(io.b.i.a_2.b())
            .a(io.b.a.b.a_2.a())
            .c(result -> {
                final PictureData picture = (PictureData) result;

                // A status not named in these cases shows nothing.
                switch (picture.getStatus(preferences)) {
                    case AVAILABLE:
                        if (picture.isUnlocked()) {
                            // An unlocked picture opens SharingFragment by the requested id; a
                            // locked one opens ArtFragment by the picture's own id.
                            displayFragment(SharingFragment.newInstance(id), true);
                        }
                        else {
                            displayFragment(ArtFragment.newInstance(picture.getId()), true);
                            if (!picture.isUnlocked()) {
                                // Only requests from loadPicture, where clearStack is false,
                                // report the picked art to the AdsManager.
                                if (!clearStack) {
                                    refreshGdprStatus().onArtPicked();
                                }
                            }
                        }
                        break;
                    case REWARDED:
                        // During a premium period a rewarded picture offers a
                        // SelectObtainingPopOverDialog; otherwise it offers a VideoPopoverFragment
                        // whose video action requests a rewarded ad.
                        if (preferences.getIsPremiumPeriod().a()) {
                            showPopover(new SelectObtainingPopOverDialog().setViewFiller(
                                new ObtainingPopupInfo() {
                                    @Override
                                    public String getTitle() {
                                        return getResources().getString(R.string.bucket_tool_rewarding_popup_title);
                                    }

                                    @Override
                                    public String getSubtitle() {
                                        return getResources().getString(R.string.rewarding_popup_subtitle);
                                    }

                                    @Override
                                    public String getWatchSubtitle() {
                                        // The watch subtitle puts getBucketToolsChargesPerVideo,
                                        // as text, into the string resource.
                                        return getResources().getString(R.string.bucket_tool_rewarding_popup_watch_subtitle,
                                            String.valueOf(gameConfig.getBucketToolsChargesPerVideo()));
                                    }

                                    @Override
                                    public AdsManager.RewardRequest getRewardRequest() {
                                        // REWARDED_PIC with this picture's id is one of the two
                                        // types that the first pipeline in
                                        // refreshStoragePermission reacts to.
                                        return new AdsManager.RewardRequest(
                                            AdsManager.RewardRequest.RewardType.REWARDED_PIC, picture.getId());
                                    }

                                    @Override
                                    public int getIconResId() {
                                        return R.drawable.bucket_popover_pic;
                                    }

                                    @Override
                                    public String getSource() {
                                        return "Premium Pic";
                                    }
                                }
                            ));
                        }
                        else {
                            // The popover has no delay and no text button: getButtonAction and
                            // getButtonText return null.
                            showPopover(new VideoPopoverFragment().setFiller(new BannerFiller() {
                                @Override
                                public Bitmap getImage() {
                                    return BitmapUtils.decodeResource(MainActivity.this, R.drawable.play_video_btn);
                                }

                                @Override
                                public Long getDelayMillis() {
                                    return 0L;
                                }

                                @Override
                                public String getTitle() {
                                    return MainActivity.this.getString(R.string.free_pics_rewarded_popup_title);
                                }

                                @Override
                                public String getSubtitle() {
                                    return MainActivity.this.getString(R.string.free_pics_rewarded_popup_subtitle);
                                }

                                @Override
                                public Runnable getVideoAction() {
                                    // The Runnable calls showRewarded only when it runs, not when
                                    // the filler is built.
                                    return () -> refreshGdprStatus()
                                                    .showRewarded(
                                                        new AdsManager.RewardRequest(
                                                            AdsManager.RewardRequest.RewardType.REWARDED_PIC,
                                                            picture.getId())
                                                    );
                                }

                                @Override
                                public Runnable getButtonAction() {
                                    return null;
                                }

                                @Override
                                public String getButtonText() {
                                    return null;
                                }
                            }));
                        }
                        break;
                    case PREMIUM:
                        showPopover(new PremiumPopOverDialog().setSource("Premium Image"));
                        break;
                }
            }));
    }

    /**
     * Both methods only queue a dialog; the matching pipeline shows it, and the forced one skips
     * the GDPR condition.
     */
    public void showPopover(DialogFragment fragment) {
        popoverSubject.a_(fragment);
    }

    public void showForcedPopover(DialogFragment fragment) {
        forcedPopoverSubject.a_(fragment);
    }

    /**
     * Queues the request; the fragment is shown only after the display pipeline pairs it with a
     * true foreground value.
     */
    @Override public void displayFragment(BaseFragment fragment, boolean clearStack) {
        j.a.a_2.b("displayFragment: %s", fragment.getClass().getSimpleName());
        displaySubject.a_(new DisplayRequest(fragment, clearStack));
    }

    @Override protected void onStart() {
        super.onStart();
        j.a.a_2.b("onStart();");

        // updatePremiumState runs on every start, and only a true result marks the unlock as
        // notified.
        if (AppUtils.Companion.updatePremiumState(preferences, gameConfig)) {
            preferences.getIsUnlockNotified().a(true);
        }

        // Game statuses are recalculated inside the callback that receives the picture-status
        // result, so they always come second.
        addDisposable(
            adController
                .recalculatePicturesStatusesAsSingle()
                .b(io.b.i.a_2.b())
                .a((io.b.d.e_2<Boolean>) ignored -> {
                    adController.recalculateGamesStatuses();
                })
            .a()
        );

    }

    /**
     * True only when all three flags are false. Example: not purchased, no premium period and the
     * popup not yet marked shown gives true.
     */
    private boolean shouldShowWelcome() {
        return (!preferences.getIsPurchased().a()
                && !preferences.getIsPremiumPeriod().a()
                && !preferences.getIsPicsPopupUnlockShown().a());
    }

    @Override protected void onResume() {
        super.onResume();
        j.a.a_2.b("onResume();");
        // Checked on every resume, so the welcome popover is queued again each time until its OK
        // action has run.
        if (shouldShowWelcome()) {
            showPopover(
                new VideoPopoverFragment().setFiller(new BannerFiller() {
                    @Override
                    public Bitmap getImage() {
                        return null;
                    }

                    @Override
                    public Runnable getButtonAction() {
                        return () -> {
                            // The flag is set only through this button action, so closing the
                            // popover any other way leaves shouldShowWelcome true.
                            preferences.getIsPicsPopupUnlockShown().a(true);
                        };
                    }

                    @Override
                    public Runnable getVideoAction() {
                        return null;
                    }

                    @Override
                    public String getButtonText() {
                        return MainActivity.this.getString(R.string.ok);
                    }

                    @Override
                    public Long getDelayMillis() {
                        return 3000L;
                    }

                    @Override
                    public String getTitle() {
                        return MainActivity.this.getString(R.string.free_pics_welcome_popup_title);
                    }

                    @Override
                    public String getSubtitle() {
                        return MainActivity.this.getString(R.string.free_pics_welcome_popup_subtitle);
                    }
                })
            );
        }
    }

    @Override protected void onPause() {
        j.a.a_2.b("onPause();");
        // Starts AppGoInBackService on every pause, including one caused by opening another
        // activity of the app, and does so before super.onPause.
        startService(new Intent(getApplicationContext(), AppGoInBackService.class));
        super.onPause();
    }

    /**
     * Returns presenter.getAnalytics() and nothing more; presenter is set in onCreate, so an
     * earlier call throws a NullPointerException.
     */
    public AdsManager refreshGdprStatus() {
        return presenter.getAnalytics();
    }

    /**
     * MAIN_ACTIVITY marks MainActivity itself; every other activity of the app is ADS_ACTIVITY.
     */
    enum ActivityKind {
        MAIN_ACTIVITY,
        ADS_ACTIVITY,
    }

    /**
     * Carries a fragment and its clear-stack flag from displayFragment to the display pipeline.
     */
    private class DisplayRequest {
        final BaseFragment fragment;
        final boolean forced;

        DisplayRequest(BaseFragment fragment, boolean forced) {
            this.fragment = fragment;
            this.forced = forced;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof DisplayRequest) {
                final DisplayRequest request = (DisplayRequest) obj;
                // Compares the fragments' simple class names and the flags, so two ArtFragment
                // requests for different pictures with the same flag count as equal.
                return request.fragment.getClass().getSimpleName().equals(this.fragment.getClass().getSimpleName())
                && request.forced == this.forced;
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            // Hashes this class's own simple name joined with the flag, for example
            // "DisplayRequesttrue", so any two equal requests share a hash.
            return String.valueOf(this.getClass().getSimpleName() + forced).hashCode();
        }
    }
}
