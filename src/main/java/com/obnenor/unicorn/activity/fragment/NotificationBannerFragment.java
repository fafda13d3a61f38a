/*
 * Shows a notification banner whose click publishes a NOTIFICATION BannerArgs to the base class's
 * click observable. The layout comes from getLayout() and is bound with ButterKnife, and the bind
 * result is not kept.
 */
package com.obnenor.unicorn.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obnenor.unicorn.R;
import game.pixels.BannerArgs;

public class NotificationBannerFragment extends BannerBaseFragment {

    @Override
    public int getLayout() {
        return R.layout.fragment_notificaton;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick
    public void onGetClick(View view) {
        // When no click observable is set, the click is dropped.
        if (getClickObservable() != null) {
            getClickObservable().onNext(new BannerArgs(BannerType.NOTIFICATION, null));
        }
    }
}
