/*
 * Hosts a three-page main pager with a bottom navigation bar. Navigation taps, onResume and back
 * presses push a page index into pageStack, and its single subscriber, updateUIPos, updates the
 * checked nav item, the saved lastMainFragmentPosition and the pager together. goToTab, driven by
 * the activity's bottomNavigationQuery, sets the pager and nav selection directly. lastPos is
 * reset to -1 on each view creation, so the page replayed after recreation is not mistaken for a
 * repeat. Changes in purchase state make the adapter refresh its pages.
 */
package com.obnenor.unicorn.activity.fragment

import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber

import android.os.Bundle
import android.view.View
import app.coloring.EmptyPresenter
import com.obnenor.unicorn.contract.BaseView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import com.obnenor.unicorn.R
import com.obnenor.unicorn.activity.BackPressListener
import com.obnenor.unicorn.activity.BaseActivity
import com.obnenor.unicorn.adapter.MainFragmentAdapter
import com.obnenor.unicorn.utils.AppPreferences
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_parent.view.*

class MainFragment : ColoredStatusBarFragment<BaseView, EmptyPresenter>(), BackPressListener {


    @Inject
    lateinit var rxPreferences: AppPreferences


    override val presenter: EmptyPresenter = EmptyPresenter()


    private var mainFragmentAdapter: MainFragmentAdapter? = null
    // Seeded with 0, the BehaviorSubject replays the latest page to each new subscriber, so a new
    // view picks up the current page.
    private val pageStack = BehaviorSubject.create<Int>().apply { onNext(0) }
    // -1 matches no page index, so the next updateUIPos call is never skipped as a repeat.
    private var lastPos = AtomicInteger(-1)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        createFragmentComponent().inject(this)
        // Created once per fragment and reused by each new view, while onDestroyView only detaches
        // it.
        mainFragmentAdapter = MainFragmentAdapter(childFragmentManager)
    }

    override fun onDestroy() {
        mainFragmentAdapter = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Detaching lets the old pager go while mainFragmentAdapter is kept for the next view.
        view?.main_vp?.adapter = null
        view?.main_vp?.clearOnPageChangeListeners()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Re-emits the saved page on every resume, and distinctUntilChanged drops it if it equals
        // the last value emitted.
        pageStack.onNext(rxPreferences.lastMainFragmentPosition.get())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.view?.main_vp?.apply {
            // With three pages, a limit of 3 keeps every page attached while switching tabs.
            offscreenPageLimit = 3
            adapter = mainFragmentAdapter
            setCurrentItem(rxPreferences.lastMainFragmentPosition.get(), false)
        }

        this.view?.main_bottom_navigation_view?.apply {
            setOnApplyWindowInsetsListener(null)
            itemIconTintList = null
            // Set before the listener is attached, so this preselection emits nothing into
            // pageStack.
            selectedItemId = R.id.navigation_create
            setOnNavigationItemSelectedListener { item ->
                pageStack.onNext(when(item.itemId) {
                    R.id.navigation_create -> 0
                    R.id.navigation_library -> 1
                    R.id.navigation_gallery -> 2
                    else -> 0
                })
                // Returning false stops the view from checking the item itself. updateUIPos checks
                // it after pageStack emits: tapping gallery emits 2, so updateUIPos(2) checks
                // navigation_gallery and moves the pager to page 2.
                return@setOnNavigationItemSelectedListener false
            }
        }

        // Resetting here ensures the page replayed by pageStack is applied to this new pager.
        lastPos.set(-1)
        initObservers()
        // statusBarColor is 0 in this class.
        updateStatusBarColor(statusBarColor)
    }

    ///////////////////////////////////////
    // PRIVATE METHODS
    ///////////////////////////////////////

    private fun goToTab(pos: Int) {
        view?.main_vp?.let {
            it.setCurrentItem(pos, false)
            // Maps the page index back to its menu id, and any index outside 0..2 selects the
            // create item.
            view?.main_bottom_navigation_view?.selectedItemId = when(pos) {
                0 -> R.id.navigation_create
                1 -> R.id.navigation_library
                2 -> R.id.navigation_gallery
                else -> R.id.navigation_create
            }
        }
    }

    private fun initObservers() {
        // Only changes in purchase state trigger notifyDataSetChanged, because equal repeated
        // values are dropped.
        addDisposable(rxPreferences.observePurchased()
                .subscribeOn(Schedulers.computation())
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe{ mainFragmentAdapter?.notifyDataSetChanged() }
        )

        addDisposable(pageStack.distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { updateUIPos(it) }
        )

        (activity as? BaseActivity)?.let { baseActivity ->
            baseActivity.bottomNavigationQuery.observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(onNext = { goToTab(it) }).addTo(compositeDisposable)
        }
    }

    private fun updateNavigationBarState(actionId: Int) {
        view?.main_bottom_navigation_view?.menu?.findItem(actionId)?.isChecked = true
    }

    private fun updateUIPos(pos: Int) {
        // Skips work when the page is already shown, for example a tap on the current tab.
        if (pos == lastPos.get()) {
            return
        }
        Timber.d("updateUIPos")
        when (pos) {
            0 -> {
                updateNavigationBarState(R.id.navigation_create)
            }
            1 -> {
                updateNavigationBarState(R.id.navigation_library)
            }
            2 -> {
                updateNavigationBarState(R.id.navigation_gallery)
            }
            else -> {
                updateNavigationBarState(R.id.navigation_create)
            }
        }
        // The position is persisted here, so onResume and onViewCreated can restore it later.
        rxPreferences.lastMainFragmentPosition.set(pos)
        view?.main_vp?.setCurrentItem(pos, false)
        lastPos.set(pos)
    }

    ///////////////////////////////////////
    // INTERFACE METHODS
    ///////////////////////////////////////

    override fun onBackPressed(): Boolean {
        // On any tab past the first, Back returns to tab 0 and consumes the press; on tab 0 it
        // returns false, so the caller handles Back.
        if (lastPos.get() > 0) {
            pageStack.onNext(0)
            return true
        }
        return false
    }

    //
    // BaseFragment
    //

    override val layout: Int get() {
        return R.layout.fragment_parent
    }

    //
    // ColoredStatusBarFragment
    //

    override val statusBarColor: Int
        get() = 0


}
