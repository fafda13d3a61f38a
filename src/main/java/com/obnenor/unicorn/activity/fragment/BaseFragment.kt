/*
 * Base class for presenter-backed fragments. It attaches the presenter on view creation,
 * subscribes it once the view exists, forwards pause and resume, and detaches it when the view is
 * destroyed. Navigation goes through the host activity, which must be a MainActivity for nav and a
 * Navigator for router; both are resolved lazily on first use. When shouldApplyTopInset is true,
 * onViewCreated installs an insets listener that passes the display-cutout top inset to
 * onApplyTopInset, which by default writes it into top padding.
 */
package com.obnenor.unicorn.activity.fragment

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.CallSuper
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import com.obnenor.unicorn.activity.BaseActivity
import com.obnenor.unicorn.activity.MainActivity
import app.coloring.BasePresenter
import app.di.DaggerAppComponent
import app.di.FragmentInjector
import app.ui.setInsetsListener
import com.obnenor.unicorn.contract.BaseView
import com.obnenor.unicorn.navigation.Navigator

abstract class BaseFragment<BV : BaseView, P : BasePresenter<BV>> : Fragment(), BaseView {

    protected abstract val presenter: P

    @get:LayoutRes
    abstract val layout: Int

    /**
     * Read only in onViewCreated, so changing it after the view exists has no effect.
     */
    open val shouldApplyTopInset: Boolean = false

    /**
     * When null, the insets listener goes on the fragment's root view.
     */
    open val viewToApplyInsets: View? = null

    protected val compositeDisposable = CompositeDisposable()

    /**
     * Cached after first access; it fails if the host activity is not a MainActivity or the
     * fragment is not attached.
     */
    val nav: NavController by lazy { (activity as MainActivity).getNav() }
    val router: Navigator by lazy { activity as Navigator }

    /*** This method will be called for top margin (inset) manipulation
     * when [shouldApplyTopInset] is set.
     * It is called from the insets listener set in onViewCreated.
     * Use this method to manipulate the fragment's
     * TopMargin (inset) in the window
     * @param inset : top inset
     * @param view view to apply change on
    */
    open fun onApplyTopInset(inset: Int, view: View)
    { view.setPaddingRelative(view.paddingStart, inset, view.paddingEnd, view.paddingBottom)
    }

    protected fun addDisposable(d: Disposable) {
        compositeDisposable.add(d)
    }

    /**
     * A null destination is passed to router.goBack unchanged.
     */
    open fun goBack(@IdRes destination: Int? = null){
        router.goBack(destination)
    }

    internal fun clearDisposable() {
        compositeDisposable.clear()
    }

    /**
     * Unlike the dialog base's lazy component, this builds a new component on each call and needs
     * a BaseActivity host.
     */
    protected fun createFragmentComponent(): FragmentInjector {
        val activity = activity as BaseActivity
        return DaggerAppComponent.builder()
            .appModule(activity.activityComponent)
            .build()
    }

    /**
     * Without arguments it returns a new empty bundle that is not stored, so writes to it are
     * lost.
     */
    protected fun getArgs(): Bundle {
        return arguments ?: Bundle()
    }

    @CallSuper
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The presenter is attached before the layout is inflated, so subclasses that call super
        // get the view attached first.
        presenter.attachView(this as BV)
        return inflater.inflate(layout, container, false)
    }

    @CallSuper
    override fun onDestroyView() {
        // Subscriptions are cleared before the presenter is detached and before the superclass
        // destroys the view.
        clearDisposable()
        presenter.detachView()
        super.onDestroyView()
    }

    @CallSuper
    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }

    @CallSuper
    override fun onResume()
    {
        super.onResume()
        presenter.onResume()
    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.subscribe()

        if (shouldApplyTopInset) {

            /* Set inset listener on viewToApplyInsets if exists or on view*/
            val l = viewToApplyInsets ?: view
            l.setInsetsListener { _, insets, _ ->
                val inset = insets.displayCutout?.safeInsetTop ?: 0
                onApplyTopInset(inset, l)
            }
        }
    }

    fun updateStatusBarColor(color: Int) {
        activity?.window?.run {
            // Android applies statusBarColor only when the window draws system bar backgrounds;
            // when the fragment has no activity, nothing happens.
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = color
        }
    }


}
