/*
 * Shows an export screen for one picture id. newInstance stores the id, onCreate builds a
 * GifExportPresenter for it, and onCreateView binds the buttons, the preview image and the hashtag
 * text before giving the presenter this view. As a GridView, each observe method returns a stream
 * built around one button by the same helper call, while setBitmap, clear and setVisible drive the
 * preview, the button area and the replay button. onDestroyView stops the presenter before the
 * view is released.
 */
package com.obnenor.unicorn.activity.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnenor.unicorn.App;
import com.obnenor.unicorn.R;
import com.obnenor.unicorn.activity.MainActivity;
import com.obnenor.unicorn.analytics.AnalyticsTracker;
import com.obnenor.unicorn.coloring.presenter.GifExportPresenter;
import com.obnenor.unicorn.coloring.view.GridView;
import com.obnenor.unicorn.util2.AppUtils;
import com.obnenor.unicorn.util2.FragmentNavigator;
import com.obnenor.unicorn.util2.ShareUtils;

import io.b.d_2;

import javax.inject.Inject;

public class SharingFragment extends BaseLayoutFragment implements GridView {

    private GifExportPresenter presenter;

    @BindView(R.id.buttonsArea)
    ViewGroup buttonsArea;
    @BindView(R.id.sceneRoot)
    ViewGroup sceneRoot;
    @BindView(R.id.btnReplay)
    ImageButton btnReplay;
    @BindView(R.id.btnSaveToGallery)
    Button btnSaveToGallery;
    @BindView(R.id.btnShareInstagram)
    Button btnShareInstagram;
    @BindView(R.id.btnShareFacebook)
    Button btnShareFacebook;
    @BindView(R.id.btnShareOther)
    Button btnShareOther;
    @BindView(R.id.btnBack)
    ImageButton btnBack;
    @BindView(R.id.imgCurrFrame)
    ImageView imgCurrFrame;
    @BindView(R.id.hashText)
    TextView hashText;
    @Inject
    AnalyticsTracker analytics;

    public static SharingFragment newInstance(final long picId) {
        Bundle args = new Bundle();
        SharingFragment fragment = new SharingFragment();
        // This is the key that onCreate reads the id from.
        args.putLong("pic_id", picId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.Companion.getAppComponent().getUiComponent().inject(this);

        Bundle bundle = getArguments();
        // A missing bundle pops the fragment back stack, and because the id then defaults to 0 it
        // also pops the activity back stack. Execution still continues, and the presenter is built
        // with id 0.
        if (bundle == null || !bundle.containsKey("pic_id")) {
            FragmentNavigator.instance.popBackStack(getActivity().getSupportFragmentManager());
        }
        long pictureId = bundle == null ? 0L : bundle.getLong("pic_id");
        if (pictureId == 0L) {
            FragmentNavigator.instance.popActivityBackStack(getActivity());
        }
        // Needs a MainActivity host; any other host throws ClassCastException on the cast.
        presenter = new GifExportPresenter((MainActivity) getActivity(), pictureId, analytics);
    }

    @Override
    public void onDestroy() {
        App.Companion.getAppComponent().clearUiComponent();

        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sharing, container, false);
        setUnbinder(ButterKnife.a(this, view));

        presenter.setView(this);
        // The replay button starts hidden but keeps its layout space until setVisible(true) shows
        // it.
        btnReplay.setVisibility(View.INVISIBLE);
        // share_hashtag_format receives the hashtag wrapped in a colored font tag, and
        // Html.fromHtml turns the result into styled text.
        hashText.setText(Html.fromHtml(getActivity().getResources().getString(R.string.share_hashtag_format, "<font color='#A63289'>" + getActivity().getResources().getString(R.string.share_hashtag) + "</font>")));
        hashText.setOnClickListener(v -> {
            // Copies the plain hashtag string, without the markup used for display.
            ShareUtils.copyHashtag(getActivity(), getActivity().getResources().getString(R.string.share_hashtag));
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        presenter.stop();
        super.onDestroyView();
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        imgCurrFrame.setImageBitmap(bitmap);
    }

    @Override
    public void clear() {
        // Passes setVisible(true) as the callback, so the replay button shows when expandView
        // invokes it.
        AppUtils.instance.expandView(buttonsArea, 0,
                () -> setVisible(true));
    }

    @Override
    public void setVisible(boolean visible) {
        android.support.transition.w.a(sceneRoot);
        btnReplay.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public d_2<Object> observeGrid() {
        // Each observe method wraps a different button: back here, then replay, share-other,
        // Instagram, Facebook and save-to-gallery below.
        return com.e.a.b.a_2.a(btnBack);
    }

    @Override
    public d_2<Object> observeSelectedColor() {
        return com.e.a.b.a_2.a(btnReplay);
    }

    @Override
    public d_2<Object> observeDrawn() {
        return com.e.a.b.a_2.a(btnShareOther);
    }

    @Override
    public d_2<Object> observePreview() {
        return com.e.a.b.a_2.a(btnShareInstagram);
    }

    @Override
    public d_2<Object> observeScroll() {
        return com.e.a.b.a_2.a(btnShareFacebook);
    }

    @Override
    public d_2<Object> observeFill() {
        return com.e.a.b.a_2.a(btnSaveToGallery);
    }

    @Override
    public int getLayoutId() {
        // Returns 0, while onCreateView inflates fragment_sharing directly.
        return 0;
    }
}
