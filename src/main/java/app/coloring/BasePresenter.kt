/*
 * Holds the attached view and an Rx CompositeDisposable; detachView clears the collected
 * subscriptions but keeps the view reference.
 */
package app.coloring

import androidx.annotation.CallSuper
import com.obnenor.unicorn.contract.BaseView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BasePresenter<BV : BaseView> {
    open fun subscribe() {}
    protected lateinit var view: BV
    protected val disposables = CompositeDisposable()
    /**
     * clear() disposes current entries but keeps the container open, so a presenter can subscribe
     * again after reattaching.
     */
    private fun clearDisposables() = disposables.clear()
    fun addDisposable(disposable: Disposable?) {
        disposable ?: return
        disposables.add(disposable)
    }

    open fun onResume() {}
    open fun onPause() {}

    @CallSuper
    open fun attachView(view: BV) {
        this.view = view
    }

    protected fun hasView() = ::view.isInitialized

    @CallSuper
    open fun detachView() {
        clearDisposables()
    }
}
