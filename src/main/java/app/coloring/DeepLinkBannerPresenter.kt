/*
 * Presenter that opens categories on the view and toggles its banner flow. Once subscribe() runs,
 * category requests from the view and OpenCategory deep-link actions both end in showCategory on
 * the main thread. The view's banner count is reduced to a has-banners flag, pushed through
 * bannerSubject, debounced, and then applied as banner-flow visibility. Every subscription is
 * added to disposables.
 */
package app.coloring

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import com.obnenor.unicorn.utils.DeepLinkAction
import com.obnenor.unicorn.utils.DeepLinkEventsTransmitter
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import app.view.CategoryView
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.BehaviorSubject

class DeepLinkBannerPresenter @Inject constructor(
        private val deepLinkEventsTransmitter: DeepLinkEventsTransmitter
): BasePresenter<CategoryView>() {

    /**
     * Links the banner-count stream to the debounced visibility stream; as a BehaviorSubject it
     * keeps the latest has-banners flag.
     */
    private val bannerSubject = BehaviorSubject.create<Boolean>()

    override fun subscribe() {
        initObservers()
    }

    private fun initObservers() {
        val categoryOpenRequest = view.categoryOpenRequest
        categoryOpenRequest?.let { observable ->
            observable.observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        view.showCategory(it)
                    }
                    .addTo(disposables)
        }

        deepLinkEventsTransmitter
                .events
                .filter { it is DeepLinkAction.OpenCategory }
                .observeOn(AndroidSchedulers.mainThread())
                .map { (it as DeepLinkAction.OpenCategory).categoryName }
                .subscribe {
                    view.showCategory(it)
                }
                .addTo(disposables)

        val bannersCount = view.bannersCount
        bannersCount?.let { bannersCount ->
            // The banner flow is shown only while there is at least one banner
            bannersCount.distinctUntilChanged()
                    .subscribeOn(Schedulers.io())
                    .map { it > 0 }
                    .distinctUntilChanged()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { bannerSubject.onNext(it) }
                    .addTo(disposables)

            bannerSubject
                    .subscribeOn(Schedulers.computation())
                    .debounce(1000, TimeUnit.MILLISECONDS)
                    .distinctUntilChanged()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        view.setBannerFlowVisible(it)
                    }
                    .addTo(disposables)
        }
    }
}
