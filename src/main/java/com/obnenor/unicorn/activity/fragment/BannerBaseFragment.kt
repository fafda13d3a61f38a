/*
 * Base for banner fragments that report clicks as BannerArgs through a shared PublishSubject.
 */
package com.obnenor.unicorn.activity.fragment

import app.coloring.EmptyPresenter
import com.obnenor.unicorn.contract.BaseView
import io.reactivex.subjects.PublishSubject
import game.pixels.BannerArgs

abstract class BannerBaseFragment: BaseFragment<BaseView, EmptyPresenter>() {
    override val presenter = EmptyPresenter()

    /**
     * Null until withClickObservable is called; subclasses emit with safe calls, so clicks before
     * that are dropped.
     */
    protected var clickObservable: PublishSubject<BannerArgs>? = null

    /**
     * Returns this so it can be chained right after construction.
     */
    fun withClickObservable(clickObservable: PublishSubject<BannerArgs>): BannerBaseFragment {
        this.clickObservable = clickObservable
        return this
    }

    /**
     * Kinds of banner a click can report inside BannerArgs.
     */
    enum class BannerType {
        PREMIUM,
        DAILY_PIC,
        DAILY_PIC_POPOVER,
        SEASON_GAME,
        BATIQ,
        NUMBERZILLA,
        CATRIS,
        SQUID,
        SELFIE,
        UNICORN,
        LOW_POLY,
        WALLPAPERS,
        NOTIFICATION
    }
}
