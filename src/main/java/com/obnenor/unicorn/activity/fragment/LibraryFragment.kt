/*
 * Hosts a tabbed category pager. On each view creation it builds a fresh CategoriesVPAdapter over
 * the injected Realm and connects it to the ViewPager and tab layout. Every selected page index is
 * saved to preferences, and when the adapter's load subject emits, the saved tab is selected
 * again. The presenter calls back through CategoryView to resize the banner header or jump to a
 * category by title. The banner streams come lazily from a BannerFlowFragment child, so whatever
 * the first read finds, null included, stays cached.
 */
package com.obnenor.unicorn.activity.fragment

import android.os.Bundle
import android.view.View
import androidx.annotation.MainThread
import androidx.viewpager.widget.ViewPager
import app.coloring.DeepLinkBannerPresenter
import app.view.CategoryView
import io.reactivex.android.schedulers.AndroidSchedulers
import com.obnenor.unicorn.R
import com.obnenor.unicorn.adapter.CategoriesVPAdapter
import com.obnenor.unicorn.utils.AppPreferences
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import io.realm.Realm
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_main.view.*

class LibraryFragment : BaseFragment<CategoryView, DeepLinkBannerPresenter>(), CategoryView {

    @Inject
    override lateinit var presenter: DeepLinkBannerPresenter

    @Inject lateinit var realm: Realm
    @Inject lateinit var rxPreferences: AppPreferences
    // Released and recreated on every view creation, and released again in onDestroy.
    private var categoriesAdapter: CategoriesVPAdapter? = null

    private fun setupCollapsingLayout() {
        // A zero minimum lets the header collapse completely, and setBannerFlowVisible reuses this
        // minimum as the collapsed height.
        view?.category_flow_header?.minimumHeight = 0
        view?.category_flow_header?.requestApplyInsets()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs before the view lifecycle, so realm and rxPreferences are ready by
        // onViewCreated.
        createFragmentComponent().inject(this)
    }

    override fun onDestroy() {
        categoriesAdapter?.release()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Removes the page listener added in onViewCreated before the view goes away.
        view?.category_vp?.clearOnPageChangeListeners()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Releases the adapter left from a previous view before it is replaced.
        categoriesAdapter?.release()
        categoriesAdapter = CategoriesVPAdapter(childFragmentManager, realm)
        setupCollapsingLayout()
        // If the fragment is not added and visible here, nothing is wired: the pager gets no
        // adapter and fillAdapter never runs.
        if (isAdded && isVisible) {
            this.view?.category_vp?.let {
                it.adapter = categoriesAdapter
                it.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {
                    }

                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    }

                    override fun onPageSelected(position: Int) {
                        rxPreferences.lastCategoryPosition.set(position)
                    }
                })
            }
            this.view?.category_tl?.setupWithViewPager(this.view?.category_vp)
            // This subscription is made before fillAdapter runs below, and each load emission
            // selects the tab stored in lastCategoryPosition.
            categoriesAdapter?.getOnLoadSubject()?.let {
                addDisposable(it
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            setPosition(rxPreferences.lastCategoryPosition.get())
                        }
                )
            }
            categoriesAdapter?.fillAdapter()
        }
    }

    @MainThread
    fun getPosition(): Int {
        // Falls back to 0 when there is no view or pager.
        return this.view?.category_vp?.currentItem ?: 0
    }

    @MainThread
    fun setPosition(position: Int) {
        // The tab layout is bound to the pager, so selecting a tab also moves the pager; an
        // out-of-range index gives a null tab and nothing happens.
        view?.category_tl?.getTabAt(position)?.select()
    }

    override val bannersCount: Observable<Int>? by lazy { (childFragmentManager.findFragmentById(R.id.library_flow_container) as? BannerFlowFragment)?.bannersCountObservable?.distinctUntilChanged() }
    override val categoryOpenRequest: Observable<String>? by lazy { (childFragmentManager.findFragmentById(R.id.library_flow_container) as? BannerFlowFragment)?.categoryOpenRequest }

    override val layout: Int get() {
        return R.layout.fragment_main
    }

    override val viewToApplyInsets: View? get() {
        return null
    }

    override val shouldApplyTopInset: Boolean get() {
        return applyTopInset
    }

    private var applyTopInset = false

    @MainThread
    override fun setBannerFlowVisible(aBoolean: Boolean) {
        if (!isAdded) return
        val bannerHeaderLayout = view?.category_flow_header ?: return
        if (aBoolean) {
            val newHeight = bannerHeaderLayout.resources.getDimensionPixelSize(R.dimen.banner_flow_height)
            // The app bar is expanded only when the height actually changes, so repeated visible
            // calls leave the bar as it is.
            if (bannerHeaderLayout.layoutParams.height != newHeight) {
                bannerHeaderLayout.layoutParams.height = newHeight
                view?.category_app_bar?.setExpanded(true)
            }
        } else {
            // Collapses to the minimum height set in setupCollapsingLayout, which is 0.
            bannerHeaderLayout.layoutParams.height = view?.category_flow_header?.minimumHeight ?: 0
            view?.category_app_bar?.setExpanded(false)
        }
    }

    override fun showCategory(title: String) {
        // Before onViewCreated has built the adapter, this does nothing.
        if (categoriesAdapter != null) {
            setPosition(categoriesAdapter!!.getPositionByTitle(title))
        }
    }

}
