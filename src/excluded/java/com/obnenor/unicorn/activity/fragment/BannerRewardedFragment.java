/*
 * Shows a rewarded banner: a preview of a stored picture and a button that, when clicked, emits a
 * REWARDED banner event and swaps the button for a loading animation. setPicture must be called
 * before the view is created, because onCreateView binds the views and then immediately runs
 * loadPicture, which does nothing when no picture is set. PreviewRenderer produces the preview
 * bitmap, which is wrapped in a drawable and handed to imagePreview on the main thread, with its
 * subscription passed to addDisposable.
 */
package com.obnenor.unicorn.activity.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obnenor.unicorn.R;
import com.obnenor.unicorn.data.BannerData;
import com.obnenor.unicorn.realm.Picture;
import com.obnenor.unicorn.render.PreviewRenderer;

import logging.log.Logger;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class BannerRewardedFragment extends BannerBaseFragment {

    @BindView(R.id.btnShowView)
    ImageButton btnShowView;

    @BindView(R.id.loadingAnim)
    ImageView loadingAnim;

    @BindView(R.id.imagePreview)
    ImageView imagePreview;

    private Picture picture;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rewarded, container, false);
        // Binding has to come before loadPicture, since the success callback writes into
        // imagePreview.
        setUnbinder(ButterKnife.bind(this, view));

        loadPicture();

        return view;
    }

    /**
     * Returns this so the call can be chained after construction; the id is logged first, so a
     * null picture throws here.
     */
    public BannerRewardedFragment setPicture(Picture picture) {
        Logger.log("SetPicture %d", picture.getId());
        this.picture = picture;
        return this;
    }

    private void loadPicture() {
        // Skipped when the fragment is detached or no picture was set; nothing in this class
        // retries, so a picture set after onCreateView leaves the preview empty.
        if(getActivity() != null && picture != null) {
            PreviewRenderer.loadOrRender(getActivity(), picture.getId(), picture.getDrawer(), picture.getPath(), picture.getFileName())
                .b(Schedulers.b())
                .a(Schedulers.a())
                .b(bitmap -> {
                    BitmapDrawable drawable = new BitmapDrawable(getActivity().getResources(), bitmap);
                    // Turning off filtering keeps hard pixel edges when the small bitmap is scaled
                    // up, instead of smoothing them.
                    drawable.getPaint().setFilterBitmap(false);
                    return drawable;
                })
                .a(AndroidSchedulers.mainThread())
                .a(new SingleObserver<BitmapDrawable>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the subscription lets it be disposed together with the
                        // fragment's other subscriptions.
                        addDisposable(d);
                    }

                    @Override
                    public void onSuccess(BitmapDrawable bitmap) {
                        // Runs on the main thread because of the earlier call with
                        // AndroidSchedulers.mainThread(), so touching the view here is allowed.
                        imagePreview.setImageDrawable(bitmap);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
        }
    }


    @OnClick
    public void onGetClick(View view) {
        events.a_(new BannerData(BannerType.REWARDED, null));
        btnShowView.setVisibility(View.INVISIBLE);
        // The loading view's background must be an AnimationDrawable or this cast throws; starting
        // it shows progress while the button is hidden.
        AnimationDrawable drawable = (AnimationDrawable) loadingAnim.getBackground();
        drawable.start();
    }

}
