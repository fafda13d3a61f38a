/*
 * Banner page whose button pushes a PREMIUM event into the shared subject, with no extra data.
 */
package com.obnenor.unicorn.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obnenor.unicorn.R;
import com.obnenor.unicorn.data.BannerData;

public class BannerPremiumFragment extends BannerBaseFragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_premium, container, false);
        setUnbinder(ButterKnife.bind(this, view));
        return view;
    }

    @OnClick(R.id.btnGet)
    public void onGetClick(View view) {
        // Throws if setEvents was never called, since events would be null.
        events.onNext(new BannerData(BannerType.PREMIUM, null));
    }
}
