/*
 * Base class for presenter-backed dialog fragments. It builds a title-less dialog whose
 * transparent window fills the screen, inflates the subclass layout, and ties the presenter's
 * attach, subscribe, pause, resume and detach calls to the fragment lifecycle. The presenter is
 * attached in onCreateView and subscribed in onViewCreated. It is detached in onDestroyView, where
 * the shared CompositeDisposable is also cleared, so subscriptions added through addDisposable
 * last only as long as the view. When closeOnStop returns true, the dialog dismisses itself in
 * onStop and calls forcedClosedOnStop on each new value from the host activity's focus-lost
 * stream.
 */
package com.obnenor.unicorn.activity.fragment

import timber.log.Timber

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.RelativeLayout
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.obnenor.unicorn.activity.BaseActivity
import app.coloring.BasePresenter
import app.di.DaggerAppComponent
import app.di.FragmentInjector
import app.ui.fullscreenDialogFragment
import com.obnenor.unicorn.contract.BaseView
import io.reactivex.Observable

/**
 * BV is the view type the presenter expects; onCreateView casts this fragment to BV, so subclasses
 * must implement it.
 */
abstract class BaseDialogFragment<BV : BaseView, P : BasePresenter<BV>> : DialogFragment(),
    BaseView {

    abstract val presenter: P

    @get:LayoutRes
    protected abstract val layoutId: Int

    /**
     * When false, onCreateView makes the window background transparent, just as isTransparent does
     * when true.
     */
    protected abstract val isFullScreen: Boolean

    /**
     * Read in onStop and again on each distinct focus-lost emission.
     */
    protected abstract fun closeOnStop(): Boolean

    /**
     * Copied into isCancelable in onCreate; when false, back presses and outside touches do not
     * dismiss the dialog.
     */
    protected open val isDialogCancelable: Boolean
        get() = true

    protected open val isTransparent: Boolean
        get() = false

    /**
     * Use on dismissial event
     */
    var dismissDialogListener: ((dialogFragment: DialogFragment) -> Unit)? = null

    /**
     * Only cleared, not disposed, in onDestroyView, so it still accepts new disposables if the
     * view is created again.
     */
    protected val compositeDisposable = CompositeDisposable()

    /**
     * Set as the dialog window's animation style in onActivityCreated.
     */
    @get:StyleRes
    open val animStyle: Int = 2132017474

    /**
     * Built once on first access from the host activity's component; the cast fails unless the
     * fragment is attached to a BaseActivity.
     */
    protected val fragmentComponent: FragmentInjector by lazy {
        val activity = activity as BaseActivity
        DaggerAppComponent.builder()
            .appModule(activity.activityComponent)
            .build()
    }

    private fun clearDisposable() {
        compositeDisposable.clear()
    }

    /**
     * Returns null when the host is not a BaseActivity, and onCreateView then skips the focus-lost
     * subscription.
     */
    private fun getLostFocusObservable(): Observable<Long>? {
        return (activity as? BaseActivity)?.onFocusLost
    }

    protected fun addDisposable(d: Disposable) {
        compositeDisposable.add(d)
    }

    /**
     * Overrides must call super; the base version only logs the class name.
     */
    @CallSuper
    open fun forcedClosedOnStop() {
        Timber.d("forcedClosedOnStop: ${this.javaClass.simpleName}")
    }

    /**
     * Get fragment bundle
     */
    protected val args: Bundle
        get() = arguments ?: Bundle()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The dialog and its window exist here because onCreateDialog has already run; the
        // null-safe chain skips this when there is no dialog.
        dialog?.window?.attributes?.windowAnimations = animStyle // Animation
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies the subclass's choice, which defaults to true.
        isCancelable = isDialogCancelable
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // This empty container fills the dialog, so the window starts at full size before the
        // fragment's own view is added.
        val container = RelativeLayout(requireActivity())
        container.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        val dialog = Dialog(requireActivity())

        // Android requires window features to be requested before content is set, so this must
        // come before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(container)

        val window = dialog.window
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With isFullScreen true and isTransparent false, the background keeps the setting made in
        // onCreateDialog.
        if (isTransparent || !isFullScreen) {
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        val rootView = inflater.inflate(layoutId, container, false)
        // Attached before onViewCreated calls presenter.subscribe.
        presenter.attachView(this as BV)

        // distinctUntilChanged lets repeated equal values act only once, and the disposable is
        // cleared with the view.
        getLostFocusObservable()
            ?.distinctUntilChanged()
            ?.subscribe { if (closeOnStop()) forcedClosedOnStop() }
            ?.let { compositeDisposable.add(it) }

        return rootView
    }

    override fun onDestroyView() {
        // Order: detach the presenter, clear the subscriptions, then let the superclass tear down
        // the view.
        presenter.detachView()
        clearDisposable()
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Called for every dismissal that reaches onDismiss, including the one from onStop.
        dismissDialogListener?.invoke(this)
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onStop() {
        // dismissAllowingStateLoss is used because onStop can run after state is saved, when a
        // plain dismiss would throw IllegalStateException.
        if (closeOnStop()) {
            dismissAllowingStateLoss()
        }
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.subscribe()
        fullscreenDialogFragment()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // show throws IllegalStateException when the manager's state is already saved; the error
        // is logged and swallowed, so the dialog simply does not appear.
        try {
            super.show(manager, tag)
        } catch (e: IllegalStateException) {
            Timber.e(e, "Error while showing fragment.")
        }
    }
}
