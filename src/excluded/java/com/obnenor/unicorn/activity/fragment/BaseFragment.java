/*
 * Base fragment that keeps subscriptions in a CompositeDisposable and an optional view binder,
 * releasing both in onDestroyView before the platform teardown, and gives subclasses the host
 * activity's AdsManager.
 */
package com.obnenor.unicorn.activity.fragment;

import android.support.v4.app.Fragment;

import butterknife.Unbinder;

import com.obnenor.unicorn.ads.AdsManager;
import com.obnenor.unicorn.activity.MainActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import debug.log.Logger;

public abstract class BaseFragment extends Fragment {
    private Unbinder unbinder;
    private final CompositeDisposable disposables = new CompositeDisposable();

    protected void addDisposable(Disposable disposable) {
        this.disposables.a(disposable);
    }

    protected void clearDisposables()
    {
        this.disposables.c();
    }

    protected void setUnbinder(Unbinder unbinder) {
        this.unbinder = unbinder;
    }

    @Override
    public void onDestroyView() {
        Logger.debug("onDestroyView");
        clearDisposables();
        // Null when a subclass never called setUnbinder, so unbinding is then skipped.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Logger.debug("onDestroy");
        super.onDestroy();
    }

    /**
     * Requires the fragment to be attached to a MainActivity; in any other host the cast fails.
     */
    protected AdsManager getActivityComponent()
    {
        return ((MainActivity) getActivity()).getBillingHelper();
    }
}
