/*
 * Coloring screen that acts as the ColoringView for a ColoringPresenter, which onCreate builds
 * with the picture id from the arguments. onCreateView binds views, sets up the horizontal color
 * strip, attaches itself to the presenter and subscribes to ad show signals, bucket counts and
 * purchase changes. The presenter pushes drawables and state back through the show and set
 * methods. It reads user input through the observe streams, which come from pixelArtLayout, the
 * two buttons and the color subject. Tapping the bucket tool either selects bucket mode or, with
 * no lives left, opens a reward popover. When setFavorite receives true, the controls fade out and
 * SharingFragment opens after a delay.
 */
package com.obnenor.unicorn.activity.fragment;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnenor.unicorn.App;
import com.obnenor.unicorn.R;
import com.obnenor.unicorn.activity.MainActivity;
import com.obnenor.unicorn.ads.AdsManager;
import com.obnenor.unicorn.analytics.AnalyticsTracker;
import com.obnenor.unicorn.banner.TouchEvent;
import com.obnenor.unicorn.adapter.ColorsAdapter;
import com.obnenor.unicorn.callback.RecyclerTouchListener;
import com.obnenor.unicorn.coloring.presenter.ColoringPresenter;
import com.obnenor.unicorn.coloring.view.ColoringView;
import com.obnenor.unicorn.decoration.EdgeSpacingDecoration;
import com.obnenor.unicorn.model.PictureData;
import com.obnenor.unicorn.util2.FragmentNavigator;
import com.obnenor.unicorn.util2.LifeCounter;
import com.obnenor.unicorn.util2.PreferencesStore;
import com.obnenor.unicorn.util2.RateDialog;
import com.obnenor.unicorn.util2.RemoteConfigManager;
import com.obnenor.unicorn.view.BucketTool;
import com.obnenor.unicorn.view.ObtainingPopupInfo;
import com.obnenor.unicorn.view.PixelArtLayout;
import com.appodeal.ads.Appodeal;

import javax.inject.Inject;

public class ArtFragment extends BaseLayoutFragment implements ColoringView {

    /**
     * Created with the fragment, so it outlives view recreation. setHighlightedColor passes every
     * index to it, and observeColorSelections returns this same object to the presenter.
     */
    private final io.b.j.b_2<Integer> colorSelectedSubject = io.b.j.b_2.i();
    private ColoringPresenter artPresenter;
    private RecyclerTouchListener colorsTouchListener;

    @Inject RemoteConfigManager rewardManager;
    @Inject PreferencesStore pictureRepository;
    @Inject AnalyticsTracker adsManager;
    @Inject LifeCounter bucketToolsHelper;

    @BindView(R.id.pixelArt) PixelArtLayout pixelArtLayout;
    @BindView(R.id.rvColors) RecyclerView rvColors;
    @BindView(R.id.btnShare) ImageButton btnShare;
    @BindView(R.id.btnBack)
    ImageButton btnBack;

    @BindView(R.id.artRoot)
    ViewGroup artRoot;

    @BindView(R.id.bannerViewContainer) ViewGroup bannerViewContainer;

    @BindView(R.id.bucketTool)
    BucketTool bucketTool;

    /**
     * The id is stored under "pic_id", the key onCreate reads back.
     */
    public static ArtFragment newInstance(long picId) {
        j.a.a_2.b("getInstance %d", picId);

        final ArtFragment fragment = new ArtFragment();
        final Bundle args = new Bundle();

        args.putLong("pic_id", picId);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        App.Companion.getAppComponent().getUiComponent().inject(this);

        Bundle args = getArguments();

        // When the arguments or the key are missing, the fragment pops itself off the back stack;
        // the rest of onCreate still runs.
        if (args == null || !args.containsKey("pic_id")) {
            FragmentNavigator.INSTANCE.popBackStack(getActivity().getSupportFragmentManager());
        }

        // Falls back to 0 when there are no arguments or no "pic_id" entry.
        long picId = (args != null) ? args.getLong("pic_id", 0) : 0;

        // Built once per fragment instance rather than once per view, and the cast requires the
        // host to be MainActivity. onCreateView attaches this fragment as its view later.
        artPresenter = new ColoringPresenter((MainActivity) getActivity(), bucketToolsHelper);
        artPresenter.setPictureId(picId);
    }

    @Override
    public void onDestroy() {
        getBoosterSource().resetInterstitialTime();
        getBoosterSource().onGalleryOpened();

        // Pairs with the inject call in onCreate; the ad manager calls above happen first.
        App.Companion.getAppComponent().clearUiComponent();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_art, container, false);
        setUnbinder(ButterKnife.bind(this, view));

        // Only plain taps do anything: a tap on strip position p calls setHighlightedColor(p), the
        // same path the bucket tool uses with -1.
        colorsTouchListener = new RecyclerTouchListener(getActivity(), rvColors, new RecyclerTouchListener.TapListener() {
            @Override
            public void onTap(View view, int position) {
                setHighlightedColor(position);
            }

            @Override
            public void onTapConfirmed(View view, int position) {

            }

            @Override
            public void onDoubleTap2(View child, int position) {

            }

            @Override
            public void onLongPress2(View view, int position) {

            }
        });

        ((android.support.v7.widget.aq) rvColors.getItemAnimator()).a(false);
        // The item animator line above turns off one behaviour of that animator.
        rvColors.setHasFixedSize(true);

        LinearLayoutManager lard = new LinearLayoutManager(getActivity(),
                                                                LinearLayoutManager.HORIZONTAL,
                                                                false);

        rvColors.setLayoutManager(lard);
        rvColors.addItemDecoration(new EdgeSpacingDecoration(getActivity(), R.dimen.color_selector_edge_padding));
        rvColors.addOnItemTouchListener(colorsTouchListener);

        // Called after the views are bound and the strip is set up, because the presenter may call
        // show and set methods on those views straight away.
        artPresenter.setView(this);

        // The banner container is visible only when the purchase flag is not set and
        // isBannerShown() is true; otherwise it is GONE and takes no layout space.
        if (!pictureRepository.getIsPurchased().a() && rewardManager.isBannerShown()) {
            bannerViewContainer.setVisibility(View.VISIBLE);
        } else {
            bannerViewContainer.setVisibility(View.GONE);
        }

        // Each signal, logged as a full-screen ad closing, resets zoom to 1 with animation 100 ms
        // later. The subscription goes through addDisposable.
        addDisposable(getBoosterSource().getShowSignals()
                .c(zoneId_ -> {
                    j.a.a_2.b("On Full screen ads closed %d", zoneId_);

                    new Handler().postDelayed(() -> {
                        // The null check matters because unbinding nulls pixelArtLayout, so a
                        // delayed reset that arrives after the view is gone does nothing.
                        if (pixelArtLayout != null)
                            pixelArtLayout.setZoomVal(1f, true);
                    }, 100);

                })
        );

        // Every emitted bucket count is written to the bucket tool's counter.
        addDisposable(pictureRepository.getBucketCount()
                .b()
                .b(io.b.i.a_2.b())
                .a(io.b.a.b.a_2.a())
                .c(count -> {
                    bucketTool.setCounter(count);
                })
        );
        // A change in purchase state only redraws the bucket tool.
        addDisposable(pictureRepository.getIsPurchased().b().c(aBoolean -> {
            bucketTool.invalidate();
        }));

        bucketTool.setBucketToolsHelper(bucketToolsHelper);

        // With no lives left, a tap opens the reward popover through reset(). Otherwise it
        // highlights -1, which setHighlightedColor turns into bucketTool.setSelected(true).
        bucketTool.setOnClickListener(v -> {
                    if (!bucketToolsHelper.hasLives()) {
                        reset();
                    } else {
                        setHighlightedColor(-1);
                    }
                }
        );

        return view;
    }

    @Override
    public void onDestroyView() {
        pixelArtLayout.dispose();
        artPresenter.resume();

        // Each onCreateView creates a new listener, so the old one is removed here to avoid
        // stacking them on the strip.
        rvColors.removeOnItemTouchListener(colorsTouchListener);

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        getBoosterSource().updateBanner();
        Appodeal.onResume(getActivity(), 4);
    }

    @Override
    public void setPicture(PictureData pd) {
        // When pd.getPixels().d() is true, the color strip and bucket tool are hidden; otherwise
        // both are shown. The picture goes to pixelArtLayout in either case.
        if (pd.getPixels().d()) {
            rvColors.setVisibility(View.GONE);
            bucketTool.setVisibility(View.GONE);
        } else {
            rvColors.setVisibility(View.VISIBLE);
            bucketTool.setVisibility(View.VISIBLE);
        }

        pixelArtLayout.setPicture(pd);
    }

    @Override
    public void setActiveColor(int i) {
        // Does nothing until setColorsAdapter has run or after unbinding; the adapter is assumed
        // to be a ColorsAdapter.
        if (rvColors != null && rvColors.getAdapter() != null) {
            ((ColorsAdapter) rvColors.getAdapter()).setSelectedIndex(i);
            rvColors.scrollToPosition(i);
        }
    }

    @Override
    public void setHighlightedColor(int i) {
        // A negative index means bucket mode. For example, i = -1 selects the bucket tool, while i
        // = 3 deselects it and passes 3 to the subject.
        colorSelectedSubject.a_(i);
        bucketTool.setSelected(i < 0);
    }

    @Override
    public io.b.d_2<Integer> observeColorSelections() {
        return colorSelectedSubject;
    }

    @Override
    public void showPreview(BitmapDrawable bmp) {
        // The presenter may deliver bitmaps after the fragment is detached or its views are
        // unbound; those calls are dropped.
        if (!isAdded() ||
                pixelArtLayout == null ||
                pixelArtLayout.getPixelArtContainer() == null) return;

        pixelArtLayout.getPixelArtContainer().setBackground(bmp);
    }

    @Override
    public void showGrid(BitmapDrawable bmp) {
        if (!isAdded() ||
                pixelArtLayout == null ||
                pixelArtLayout.getImgNumbers() == null) return;

        pixelArtLayout.getImgNumbers().setBackground(bmp);
    }

    @Override
    public void showSelectedColor(BitmapDrawable bmp) {
        if (!isAdded() ||
                pixelArtLayout == null ||
                pixelArtLayout.getImgNumbers() == null) return;

        pixelArtLayout.getImgNumbers().setForeground(bmp);
    }

    @Override
    public void showDrawn(BitmapDrawable bmp) {
        if (!isAdded() ||
                pixelArtLayout == null ||
                pixelArtLayout.getDrawnLayer() == null) return;

        pixelArtLayout.getDrawnLayer().setBackground(bmp);
    }

    @Override
    public io.b.d_2<Float> observeZoom() {
        // This and the other observe methods read bound views directly, so they are only valid
        // after onCreateView.
        return pixelArtLayout.getZoomPercentChangedObservable();
    }

    @Override
    public io.b.d_2<TouchEvent> observeTouches() {
        return pixelArtLayout.getPixelClickObservable();
    }

    @Override
    public io.b.d_2<Object> observeShareClicks() {
        return com.e.a.b.a_2.a(btnShare);
    }

    @Override
    public io.b.d_2<Object> observeAdRequests() {
        return com.e.a.b.a_2.a(btnBack);
    }

    @Override
    public void setProgress(float progress) {
        // Progress is used as the alpha of the numbers layer: 0 makes it invisible and 1 makes it
        // fully opaque.
        pixelArtLayout.getImgNumbers().setAlpha(progress);
    }

    @Override
    public void setScale(float scale) {
        // The scale becomes the layout's minimum zoom; setMinScale below sets the maximum zoom.
        pixelArtLayout.setMinZoom(scale);
    }

    @Override
    public void setMinScale(float scale) {
        pixelArtLayout.setMaxZoom(scale);
    }

    @Override
    public void setFavorite(boolean isFavorite) {
        if (isFavorite) {
            // The fade and the delayed switch to sharing start before the rate dialog is offered.
            hideAndShare();

            RateDialog.INSTANCE.maybeShowRateDialog(getActivity(), pictureRepository, adsManager);
        }
    }

    @Override
    public void setColorsAdapter(ColorsAdapter adapter) {
        rvColors.setAdapter(adapter);
    }

    @Override
    public void setPixelColor(int x, int y, int color) {
        pixelArtLayout.spawnParticles(getActivity(), x, y, color);
    }

    @Override
    public void setPristine(boolean isPristine) {
        j.a.a_2.b("setShareButtonVisible %b", isPristine);
        // The share and back buttons always share one visibility, taken from this flag.
        final int visibility = isPristine ? View.VISIBLE : View.GONE;
        btnShare.setVisibility(visibility);
        btnBack.setVisibility(visibility);
    }

    @Override
    public void reset() {

        // The popover needs getResources and a MainActivity host, so nothing happens while the
        // fragment is not attached.
        if (!isAdded()) return;

        ((MainActivity) getActivity())
                .showPopover(new SelectObtainingPopOverDialog().setViewFiller(new ObtainingPopupInfo() {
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

                        // The per-video charge count is formatted into the string resource as
                        // text.
                        return getResources().getString(R.string.bucket_tool_rewarding_popup_watch_subtitle,
                                String.valueOf(rewardManager.getBucketToolsChargesPerVideo()));
                    }

                    @Override
                    public AdsManager.RewardRequest getRewardRequest() {
                        return new AdsManager.RewardRequest(AdsManager.RewardRequest.RewardType.BUCKET_CHARGE, 0L);
                    }

                    @Override
                    public int getImageResId() {
                        return R.drawable.bucket_popover_pic;
                    }

                    @Override
                    public String getTag() {
                        return "Bucket Tool";
                    }
                }));
    }

    @Override
    public AdsManager getBoosterSource() {
        // Only forwards to the base class's ads manager; onDestroy and onResume reach it through
        // this method.
        return super.getAdsManager();
    }

    @Override
    public int getStatusBarColor() {
        return Color.TRANSPARENT;
    }

    private void hideAndShare() {
        // Zoom resets to 1 before the controls fade out.
        pixelArtLayout.setZoomVal(1f, true);

        Animation animation = new AlphaAnimation(1f, 0f);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setStartOffset(0);
        animation.setDuration(300);
        // fillAfter keeps both views at alpha 0 after the 300 ms fade, until onAnimationEnd sets
        // them to GONE.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
                                           @Override
                                           public void onAnimationStart(Animation animation) {
                                           }

                                           @Override
                                           public void onAnimationEnd(Animation animation) {
                                               // The fade may end after the fragment is detached,
                                               // and then the views must not be touched.
                                               if (!isAdded()) return;

                                               rvColors.setVisibility(View.GONE);
                                               bucketTool.setVisibility(View.GONE);
                                               // One second after the fade, SharingFragment is
                                               // shown for the presenter's current picture id. The
                                               // null check covers a fragment that has lost its
                                               // activity by then.
                                               new Handler().postDelayed(() -> {
                                                   if (getActivity() != null) {
                                                       ((MainActivity) (getActivity())).displayFragment(
                                                               SharingFragment.newInstance(artPresenter.getPicture().getId()), true);
                                                   }
                                               }, 1000);
                                           }

                                           @Override
                                           public void onAnimationRepeat(Animation animation) {
                                           }
                                       });

        // The same Animation object drives both views, so they fade together with one interpolator
        // and one duration.
        rvColors.startAnimation(animation);
        bucketTool.startAnimation(animation);
    }
}
