/*
 * Supplies a pager with banner fragments whose number and kind depend on settings.isPurchased()
 * and on the picture passed to setPicture. The constructor subscribes to settings.isPurchased()
 * and calls notifyDataSetChanged on every signal, and setPicture does the same, so the pager
 * re-reads getCount whenever either input changes. getCount and getBannerFragment branch on the
 * same two inputs, and because getItemPosition returns POSITION_NONE, every existing page is
 * rebuilt on each refresh. Each new fragment receives the shared pages subject through setEvents.
 * dispose() calls c on the container that holds the constructor's subscription.
 */
package com.obnenor.unicorn.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.obnenor.unicorn.activity.fragment.BannerBaseFragment;
import com.obnenor.unicorn.activity.fragment.BannerPremiumFragment;
import com.obnenor.unicorn.activity.fragment.BannerRewardedFragment;
import com.obnenor.unicorn.data.BannerData;
import com.obnenor.unicorn.realm.Picture;
import com.obnenor.unicorn.utils.AppPreferences;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

public class BannerPagerAdapter extends FragmentStatePagerAdapter {
    
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final AppPreferences settings;
    /**
     * Passed to every banner fragment through setEvents; the adapter itself never emits on it.
     */
    private final PublishSubject<BannerData> pages;
    /**
     * Stays null until setPicture runs; while null, at most one premium banner page exists.
     */
    private Picture selectedPicture;

    
    public BannerPagerAdapter(@NonNull final FragmentManager fm, @NonNull final PublishSubject<BannerData> pages, @NonNull final AppPreferences settings) {
        super(fm);
        this.pages = pages;
        this.settings = settings;
        selectedPicture = null;
        // Every callback, including onSubscribe, calls notifyDataSetChanged, so the page count is
        // re-read as soon as the subscription starts and again after any value, error or
        // completion.
        this.settings.isPurchased().b().b(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Handed to disposables, the same container that dispose() works on.
                disposables.a(d);
                notifyDataSetChanged();
            }
            @Override
            public void onNext(Boolean value) {
                notifyDataSetChanged();
            }
    
            @Override
            public void onError(Throwable e) {
                notifyDataSetChanged();
            }
    
            @Override
            public void onComplete() {
                notifyDataSetChanged();
            }
        });
    }
    
    public void setPicture(Picture picture) {
        selectedPicture = picture;
        notifyDataSetChanged();
    }
    
    
    @Override
    public int getCount() {
        // When isPurchased().a() is true there are no pages, so getBannerFragment's null branch is
        // never asked for by the pager; with no picture a single page remains.
        if (settings.isPurchased().a()) {
            return 0;
        } else if (selectedPicture == null) {
            return 1;
        }
        // Banners alternate without end while a picture is selected.
        return Integer.MAX_VALUE;
    }
    
    @Override
    public Fragment getItem(int position) {
        return getBannerFragment(position);
    }
    
    /**
     * With a picture, odd positions give a rewarded banner bound to that picture and even
     * positions give a premium banner, so position 3 gives rewarded and 4 gives premium. Without a
     * picture every position gives premium. Each call builds a new fragment.
     */
    public BannerBaseFragment getBannerFragment(int position) {
        if(selectedPicture != null && !settings.isPurchased().a()) {
            if (position % 2 != 0) {
                return new BannerRewardedFragment().setPicture(selectedPicture).setEvents(pages);
            } else {
                return new BannerPremiumFragment().setEvents(pages);
            }
        } else if(!settings.isPurchased().a()) {
            return new BannerPremiumFragment().setEvents(pages);
        }
        return null;
    }
    
    @Override
    public CharSequence getPageTitle(int position) {
        return "Banner " + position;
    }
    
    /**
     * POSITION_NONE marks every held fragment as stale after notifyDataSetChanged, so the pages
     * are recreated and pick up a new picture or a new isPurchased() state.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
    
    public void dispose() {
        disposables.c();
    }
}
