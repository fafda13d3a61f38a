package com.obnenor.unicorn.presenter

import com.obnenor.unicorn.contract.CategoriesView
import com.obnenor.unicorn.utils.ActionDispatcher
import com.obnenor.unicorn.utils.DeepLinkEvent
import e.a.b0.c.AndroidSchedulers
import e.a.k0.addTo
import e.a.l0.Schedulers
import e.a.m0.a

import java.util.concurrent.TimeUnit

import javax.inject.Inject

class DeepLinkPresenter @Inject constructor(private val deepLinkEventsTransmitter: ActionDispatcher) :
    BasePresenter<CategoriesView>() {

    private val bannerFlowSubject: a<Boolean> = a.e()

    override fun subscribe() {
        bindViewObservables()
    }

    private fun bindViewObservables() {

        view.categoryOpenRequest?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(::showCategory)

        // Only category events pass the filter, and extractCategory's cast depends on that filter
        // running first.
        deepLinkEventsTransmitter.actions
            .filter(::isCategoryEvent)
            .observeOn(AndroidSchedulers.mainThread())
            .map(::extractCategory)
            .subscribe(::showCategoryFromDeepLink)
            .also { it.addTo(disposables)

            }

        // Banner visibility is wired only when the view exposes a bannersCount stream.
        val bannersCount = view.bannersCount
        if (bannersCount != null) {
            // Counts collapse to a Boolean: 3 then 5 both map to true, so only one value is
            // emitted.
            bannersCount.distinctUntilChanged()
                .subscribeOn(Schedulers.c())
                .map(::toBannerVisibility)
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bannerFlowSubject::onNext)
                .also { it.addTo(disposables) }

            // A visibility value must hold for 1000 ms before it reaches the view, so quick
            // true/false flips are dropped.
            bannerFlowSubject.subscribeOn(Schedulers.a())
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

    private fun isCategoryEvent(it: DeepLinkEvent) = it is DeepLinkEvent.CategoryEvent

    private fun extractCategory(it: DeepLinkEvent) =
        (it as DeepLinkEvent.CategoryEvent).category

    private fun showCategoryFromDeepLink(s: String) {
        view.showCategory(s)
    }

    private fun toBannerVisibility(it: Int) = it > 0

    private fun applyBannerFlowVisibility(b: Boolean) {
        view.isBannerFlowVisible = b

    }


}
