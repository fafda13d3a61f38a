/*
 * Base for presenters: it holds the attached view and one container of Rx subscriptions that
 * subclasses fill, usually in subscribe. Detaching empties that container, so a presenter must be
 * attached before anything touches the view.
 */
package com.obnenor.unicorn.presenter

import androidx.annotation.CallSuper
import com.obnenor.unicorn.contract.BaseView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BasePresenter<BV : BaseView> {

    protected lateinit var view: BV
    protected val disposables = CompositeDisposable()

    private fun clearDisposables(){
        // clear disposes every held subscription but leaves the container usable, so the presenter
        // can subscribe again after it is reattached.
        disposables.clear()
    }

    fun addDisposable(d: Disposable?){
        d?.let(disposables::add)
    }

    /**
     * Checks whether attachView has run; reading the lateinit view before that throws.
     */
    protected fun hasView() = ::view.isInitialized

    @CallSuper
    open fun attachView(v: BV){
        view = v
    }

    @CallSuper
    open fun detachView(){
        clearDisposables()
    }

    open fun subscribe(){
    }

    open fun onPause(){

    }

    open fun onResume(){

    }

}
