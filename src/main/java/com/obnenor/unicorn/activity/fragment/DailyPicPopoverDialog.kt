/*
 * A cancelable, non-fullscreen popup that shows a preview of one picture and offers an action
 * button and a close button. onCreate injects dependencies, reads the picture id from
 * nextRandomPremiumPicture and records it as lastNotifiedFreeDailyPicId. onViewCreated loads that
 * picture on the io scheduler, renders a preview bitmap and shows it on the main thread. Each
 * button reports to clickListener and then dismisses, and because closeOnStop is true the dialog
 * also closes when the fragment stops.
 */
package com.obnenor.unicorn.activity.fragment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import com.obnenor.unicorn.R
import analytics.AnalyticsTracker
import app.coloring.EmptyPresenter
import app.picture.PictureRepository
import com.obnenor.unicorn.contract.BaseView
import preview.render.PixelBitmapRenderer
import com.obnenor.unicorn.utils.AppPreferences
import com.obnenor.unicorn.view.BannerButton
import io.reactivex.SingleObserver
import javax.inject.Inject

class DailyPicPopoverDialog : BaseDialogFragment<BaseView, EmptyPresenter>(){

    @Inject lateinit var rxPreferences: AppPreferences
    @Inject lateinit var appDataModel: PictureRepository
    @Inject lateinit var analyticsCombiner: AnalyticsTracker

    /**
     * Optional; with no listener set, both buttons still dismiss the dialog.
     */
    var clickListener : ClickListener? = null

    /**
     * Stays 0 until onCreate reads it from preferences.
     */
    private var picId : Long = 0

    override val isFullScreen: Boolean
        get() = false

    override fun closeOnStop(): Boolean = true

    override val presenter = EmptyPresenter()

    override val layoutId: Int
        get() = 2131558509

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The base onCreate has already set isCancelable from isDialogCancelable, which defaults
        // to true, so the value is the same.
        isCancelable = true

        // Must run before the preference reads below, because reading a lateinit property before
        // injection throws UninitializedPropertyAccessException.
        fragmentComponent.injectDailyPicPopoverDialog(this)

        picId = rxPreferences.nextRandomPremiumPicture.get()
        // Recorded as soon as the dialog is created, before the image loads or any button is
        // clicked, and recorded again each time the fragment is created.
        rxPreferences.lastNotifiedFreeDailyPicId.set(picId)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Load and render run off the main thread, the drawable is built, and only the result is
        // delivered on the main thread.
        appDataModel.loadPicture(picId)
                .subscribeOn(Schedulers.io())
                .flatMap { p -> PixelBitmapRenderer.renderPreviewAsync(requireActivity(), p.exporter, true) }
                .map { bm -> BitmapDrawable(requireContext().resources, bm).apply{
                    // Turning off bitmap filtering keeps pixel edges sharp when the small preview
                    // is scaled up.
                    this.paint.isFilterBitmap = false
                } }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object: SingleObserver<BitmapDrawable> {
                    override fun onSubscribe(d: Disposable) {
                        // Added to the base class's composite, so the load is disposed when the
                        // view is destroyed and onSuccess then does not run.
                        addDisposable(d)
                    }

                    override fun onSuccess(bm: BitmapDrawable) {
                        // The !! throws if the inflated layout has no view with this id.
                        view.findViewById<ImageView>(R.id.pictureImage)!!.setImageDrawable(bm)
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                    }
                })

        view.findViewById<BannerButton>(R.id.actionButton)!!.setOnClickListener {
            clickListener?.onActionClick()
            // The listener runs first, and the dismissal follows even if the fragment's state is
            // already saved.
            dismissAllowingStateLoss()
        }

        view.findViewById<ImageButton>(R.id.closeButton)!!.setOnClickListener {
            clickListener?.onCloseClick()
            dismissAllowingStateLoss()
        }

    }

    /**
     * Implemented by the caller and set on clickListener to learn which button closed the popup.
     */
    interface ClickListener{
        fun onActionClick()
        fun onCloseClick()
    }

}
