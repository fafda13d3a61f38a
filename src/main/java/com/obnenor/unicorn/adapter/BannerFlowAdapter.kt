/*
 * Builds the banner list for a looping pager from purchase state, network state, remote config
 * flags, installed packages and enabled season games. Every rebuild happens in
 * notifyDataSetChanged, which clears and refills items, publishes the real count on countSubject
 * and then lets the pager redraw. Changes to the active games and purchase changes after the first
 * emission call requestUpdate. requestUpdate pushes a timestamp into a subject that is debounced
 * before the rebuild runs on the main thread. getItem maps a virtual position onto items and
 * creates a new fragment for that banner type, wired to clickSubject, and release disposes the Rx
 * subscriptions.
 */
package com.obnenor.unicorn.adapter

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import timber.log.Timber

import android.app.Activity
import android.os.Parcelable
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.games.SeasonGamesInitializer
import app.premium.PremiumPictureManager
import app.ui.isPackageInstalled
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import com.obnenor.unicorn.activity.BaseActivity
import com.obnenor.unicorn.activity.fragment.BannerBaseFragment
import com.obnenor.unicorn.activity.fragment.BannerBatiqFragment
import com.obnenor.unicorn.activity.fragment.BannerCatrisFragment
import com.obnenor.unicorn.activity.fragment.BannerDailyPicFragment
import com.obnenor.unicorn.activity.fragment.BannerNoInternetFragment
import com.obnenor.unicorn.activity.fragment.BannerNumbersFragment
import com.obnenor.unicorn.activity.fragment.BannerPremiumFragment
import com.obnenor.unicorn.activity.fragment.BannerSelfieFragment
import com.obnenor.unicorn.activity.fragment.BannerUnicornFragment
import com.obnenor.unicorn.activity.fragment.SquidBannerFragment
import com.obnenor.unicorn.seasongame.banner.AGameBannerFragment
import com.obnenor.unicorn.utils.AllowedGames
import com.obnenor.unicorn.utils.ConfigHolder
import com.obnenor.unicorn.utils.AppPreferences
import game.pixels.BannerArgs
import io.reactivex.Observer
import io.realm.RealmChangeListener
import io.realm.RealmResults
import io.realm.Realm
import app.model.Category
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class BannerFlowAdapter(
        private val activity: Activity,
        fragmentManager: FragmentManager,
        private val clickSubject: PublishSubject<BannerArgs>,
        private val countSubject: PublishSubject<Int>,
        private val rxPreferences: AppPreferences,
        private val gandalfRemoteConfig: ConfigHolder,
        private val dailyPictureHelper: PremiumPictureManager,
        realm: Realm
) : FragmentStatePagerAdapter(fragmentManager) {

    /**
     * Type codes stored in BannerItem.itemType. getItem dispatches on them, and any code without
     * its own branch, SEASON_GAME included, falls to the season game branch.
     */
    companion object {
        const val NO_INTERNET = 0
        const val REWARDED = 1
        const val PREMIUM = 2
        const val SEASON_GAME = 3
        const val BATIQ_PROMO = 4

        const val NUMBERZILLA_PROMO = 7
        const val CATRIS_PROMO = 8

        const val SELFIE = 9

        const val SQUID = 10

        const val UNICORN_PROMO = 11
    }

    private val items: ArrayList<BannerItem> = arrayListOf()
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    /**
     * Each request carries the current time, so distinctUntilChanged only drops requests made in
     * the same millisecond.
     */
    private val updateRequests: BehaviorSubject<Long> = BehaviorSubject.create()

    private val activeGames: RealmResults<Category>

    init {
        // The listener calls requestUpdate through runOnUiThread rather than rebuilding directly,
        // so Realm changes go through the same debounce as other requests.
        activeGames = SeasonGamesInitializer.findActiveGames(realm).apply {
            addChangeListener(RealmChangeListener {
                activity.runOnUiThread {
                    requestUpdate()
                }
            })
        }

        // skip(1) drops the first emitted value, so only later purchase changes trigger a rebuild
        // and the state at subscription does not.
        rxPreferences.observePurchased()
                .skip(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Boolean> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                        compositeDisposable.add(d)
                    }

                    override fun onNext(t: Boolean) {
                        requestUpdate()
                    }

                    override fun onError(e: Throwable) {
                    }
                })

        // A burst of requests yields a single rebuild, because debounce waits until 300 ms pass
        // with no new timestamp. For example, requests at 0, 100 and 250 ms produce one
        // notifyDataSetChanged at about 550 ms.
        updateRequests
                .subscribeOn(Schedulers.io())
                .distinctUntilChanged()
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                        compositeDisposable.add(d)
                    }

                    // The timestamp value itself is ignored; only the arrival of a request
                    // matters.
                    override fun onNext(t: Long) {
                        notifyDataSetChanged()
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                    }

                })
    }

    /**
     * Appends one SEASON_GAME item per enabled game, in the order sortedForPlace gives for the
     * flow. Each promo card is added only when its flag is on and its target package is not
     * installed, and the squid card needs only its flag. The game codes come from
     * gandalfRemoteConfig.enabledGames; activeGames is only logged for its size here.
     */
    private fun insertGamesAndPromo() {
        Timber.d("INSERT GAMES AND PROMO")
        activeGames?.let {
            Timber.d("GAMES: ${it.size}")
            gandalfRemoteConfig.enabledGames.sortedForPlace(AllowedGames.PlaceType.FLOW).forEach {
                Timber.d("ACTIVE_GAME: ${it.code}")
                // The game code goes into extra, which getItem later passes to
                // AGameBannerFragment.create.
                items.add(BannerItem(SEASON_GAME, it.code))
            }
        }
        if (gandalfRemoteConfig.showBatiqPromoCard) {
            Timber.d("BannerBatiqFragment.PACKAGE CHECK")
            if (!activity.isPackageInstalled("com.obnenor.colorbook")) {
                Timber.d("BannerBatiqFragment.PACKAGE NOT INSTALLED")
                items.add(BannerItem(BATIQ_PROMO, null))
            }
        }

        if (gandalfRemoteConfig.showNzillaPromoCard) {
            Timber.d("BannerNumbersFragment.PACKAGE CHECK")
            if (!activity.isPackageInstalled("com.obnenor.number.puzzle")) {
                Timber.d("BannerNumbersFragment.PACKAGE NOT INSTALLED")
                items.add(BannerItem(NUMBERZILLA_PROMO, null))
            }
        }

        if (gandalfRemoteConfig.showCatrisPromoCard) {
            Timber.d("BannerCatrisFragment.PACKAGE CHECK")
            if (!activity.isPackageInstalled("com.obnenor.merge.game")) {
                Timber.d("BannerCatrisFragment.PACKAGE NOT INSTALLED")
                items.add(BannerItem(CATRIS_PROMO, null))
            }
        }

        if (gandalfRemoteConfig.showUnicorn2PromoCard) {
            Timber.d("BannerUnicornFragment.PACKAGE CHECK")
            if (!activity.isPackageInstalled("unicorn.coloring.by.number")) {
                Timber.d("BannerUnicornFragment.PACKAGE NOT INSTALLED")
                items.add(BannerItem(UNICORN_PROMO, null))
            }
        }

        if (gandalfRemoteConfig.showSquidPromoCard) {
            Timber.d("SQUID ADDED")
            items.add(BannerItem(SQUID, null))
        }

    }

    private fun isDailyPicAvailable(): Boolean {
        return dailyPictureHelper.canShowPremiumPicture()
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return "Banner $position"
    }

    /**
     * Virtual positions wrap with modulo; with 4 items, position 1502 maps to 1502 % 4 = 2. When
     * items is empty, getCount returns 0, so the pager has no position to ask for.
     */
    override fun getItem(position: Int): BannerBaseFragment {
        var pos = position
        if (items.size > 0) {
            pos %= items.size
        }

        // Types without an explicit branch use extra as the game code, and both extra and the
        // fragment returned by create are asserted non-null.
        return when (items[pos].itemType) {
            NO_INTERNET -> BannerNoInternetFragment().withClickObservable(clickSubject)
            // A new random premium picture is fetched each time this page is created, so a
            // recreated page can show a different picture.
            REWARDED -> BannerDailyPicFragment
                    .newInstance(dailyPictureHelper.getNextRandomPremiumPicture())
                    .withClickObservable(clickSubject)
            PREMIUM -> BannerPremiumFragment().withClickObservable(clickSubject)
            BATIQ_PROMO -> BannerBatiqFragment().withClickObservable(clickSubject)
            NUMBERZILLA_PROMO -> BannerNumbersFragment().withClickObservable(clickSubject)
            CATRIS_PROMO -> BannerCatrisFragment().withClickObservable(clickSubject)
            SQUID -> SquidBannerFragment().withClickObservable(clickSubject)
            SELFIE -> BannerSelfieFragment().withClickObservable(clickSubject)
            UNICORN_PROMO -> BannerUnicornFragment().withClickObservable(clickSubject)
            else -> AGameBannerFragment.create(items[pos].extra!!)!!.withClickObservable(clickSubject)
        }
    }

    /**
     * Returning null saves no page state, so pages are rebuilt from items instead of being
     * restored.
     */
    override fun saveState(): Parcelable? {
        return null
    }

    /**
     * Number of distinct banners, unlike the virtual count from getCount.
     */
    fun getRealSize(): Int {
        return items.size
    }

    // A large virtual count lets the pager loop over the real items
    override fun getCount(): Int {
        // With two or more items the count is fixed at 3000, so positions cycle through items many
        // times. Zero or one item gives the real count, so a single banner does not loop.
        return if (items.size > 1) {
            3000
        } else {
            items.size
        }
    }

    /**
     * The order of steps sets the page order. The selfie card comes first when its flag is on and
     * the network state is true. Premium users then get games and promos whatever the network
     * state. Free users who are offline get only NO_INTERNET. Free users who are online get
     * rewarded, then games and promos, then the premium banner. For example, a free, connected
     * user with a daily picture available gets REWARDED, the games, the promos and then PREMIUM.
     */
    override fun notifyDataSetChanged() {
        items.clear()
        // A missing network state, or an activity that is not a BaseActivity, counts as offline
        // here and in the free branch, because only an explicit true passes.
        if (gandalfRemoteConfig.showSelfiePromoCard && (activity as? BaseActivity)?.lastNetworksState?.get() == true) {
            items.add(BannerItem(SELFIE, null))
        }
        if (rxPreferences.isPremiumUnlocked) {
            Timber.d("PREMIUM")
            insertGamesAndPromo()
        } else {
            Timber.d("FREE")
            if ((activity as? BaseActivity)?.lastNetworksState?.get() != true) {
                //NO INTERNET
                Timber.d("NOT CONNECTED")
                items.add(BannerItem(NO_INTERNET, null))
            } else {
                Timber.d("CONNECTED")
                //INTERNET FLOW
                if (isDailyPicAvailable()) {
                    items.add(BannerItem(REWARDED, null))
                }
                insertGamesAndPromo()

                if (gandalfRemoteConfig.showPremiumBanner) {
                    items.add(BannerItem(PREMIUM, null))
                }
            }
        }
        // The real count is published before the pager refresh, so listeners see the new size
        // before the pages are rebuilt.
        countSubject.onNext(items.size)
        // super has to run after items is refilled, because the pager reads getCount and getItem
        // during the refresh.
        super.notifyDataSetChanged()
    }

    fun release() {
        compositeDisposable.dispose()
    }

    /**
     * POSITION_NONE makes the pager drop and recreate every page on each notifyDataSetChanged,
     * since the type held at a given position can change.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    /**
     * Only queues a request; the rebuild runs later on the main thread after the debounce.
     */
    fun requestUpdate() {
        updateRequests.onNext(System.currentTimeMillis())
    }

    /**
     * extra holds the game code for SEASON_GAME items and is null for every other type added by
     * this adapter.
     */
    data class BannerItem(val itemType: Int, val extra: String?)
}
