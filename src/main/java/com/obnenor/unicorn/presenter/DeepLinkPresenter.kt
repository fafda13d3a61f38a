/*
 * Routes category-open requests, whether they come from the view or from deep-link actions, to the
 * view on the main thread. It also turns the view's banner count into a debounced visibility flag
 * for the banner flow. Every stream is bound in subscribe and added to the shared disposables, so
 * the view must already be attached.
 */
package com.obnenor.unicorn.presenter

import com.obnenor.unicorn.contract.CategoriesView
import com.obnenor.unicorn.utils.ActionDispatcher
import com.obnenor.unicorn.utils.DeepLinkAction
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

import javax.inject.Inject

class DeepLinkPresenter @Inject constructor(private val deepLinkEventsTransmitter: ActionDispatcher) :
    BasePresenter<CategoriesView>() {

    private val bannerFlowSubject: PublishSubject<Boolean> = PublishSubject.create()

    override fun subscribe() {
        bindViewObservables()
    }

    private fun bindViewObservables() {

        view.getCategoryOpenRequest().observeOn(AndroidSchedulers.mainThread())
            .subscribe(::showCategory)
            .addTo(disposables)

        // The cast in extractCategory depends on this filter running before map; only OpenCategory
        // actions get through.
        deepLinkEventsTransmitter.actions
            .filter(::isCategoryEvent)
            .observeOn(AndroidSchedulers.mainThread())
            .map(::extractCategory)
            .subscribe(::showCategoryFromDeepLink)
            .also { it.addTo(disposables)

            }

        // When the view gives no banner-count stream, the banner flow's visibility is never set.
        val bannersCount = view.getBannersCount()
        if (bannersCount != null) {
            // Counts are reduced to "any banners" and repeated values are dropped, so the counts
            // 0, 3, 5 emit only false and then true.
            bannersCount.distinctUntilChanged()
                .subscribeOn(Schedulers.io())
                .map(::toBannerVisibility)
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bannerFlowSubject::onNext)
                .also { it.addTo(disposables) }

            // The one-second debounce passes a value only once it has held for a full second. For
            // example, false followed by true 300 ms later reaches the view only as true. The
            // second distinctUntilChanged drops a settled value that equals the last one applied.
            bannerFlowSubject.subscribeOn(Schedulers.computation())
                .debounce(1000L, TimeUnit.MILLISECONDS)
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::applyBannerFlowVisibility).also {
                    it.addTo(disposables)
                }
        }
    }

    private fun showCategory(s: String) {
        view.showCategory(s)
    }

    private fun isCategoryEvent(it: DeepLinkAction) = it is DeepLinkAction.OpenCategory

    private fun extractCategory(it: DeepLinkAction) =
        (it as DeepLinkAction.OpenCategory).categoryName

    private fun showCategoryFromDeepLink(s: String) {
        view.showCategory(s)
    }

    private fun toBannerVisibility(it: Int) = it > 0

    private fun applyBannerFlowVisibility(b: Boolean) {
        view.setBannerFlowVisible(b)

    }


}
