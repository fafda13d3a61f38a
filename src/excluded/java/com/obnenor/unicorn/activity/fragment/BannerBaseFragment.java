/*
 * Base for banner pages: it defines the banner kinds and holds the subject through which a page
 * reports its clicks to whoever supplied it.
 */
package com.obnenor.unicorn.activity.fragment;

import com.obnenor.unicorn.data.BannerData;

import io.reactivex.subjects.PublishSubject;

public abstract class BannerBaseFragment extends BaseFragment {

    public enum BannerType {
        PREMIUM,
        NOTIFICATION,
        REWARDED
    }

    protected PublishSubject<BannerData> events;

    /**
     * Returns this so it can be chained at creation; a page must get its subject before any click
     * reaches it.
     */
    public BannerBaseFragment setEvents(PublishSubject<BannerData> args) {
        this.events = args;
        return this;
    }

}
