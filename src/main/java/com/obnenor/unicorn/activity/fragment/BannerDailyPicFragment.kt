/*
 * Shows a banner for one picture: the id comes in through the fragment arguments, the picture is
 * loaded and rendered to a preview bitmap off the main thread, and the result is placed in the
 * preview image. A tap on the root emits a DAILY_PIC BannerArgs carrying the id into the shared
 * clickObservable. When that stream carries a daily-picture click and the host activity reports a
 * connection, the button is hidden and a loading animation starts. Both subscriptions are held in
 * the base class's disposables.
 */
package com.obnenor.unicorn.activity.fragment

import timber.log.Timber

import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.obnenor.unicorn.R
import com.obnenor.unicorn.activity.BaseActivity
import com.obnenor.unicorn.activity.fragment.BannerBaseFragment.BannerType
import com.obnenor.unicorn.view.BannerButton
import app.picture.PictureRepository
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import game.pixels.BannerArgs
import io.reactivex.Observable
import preview.render.PixelBitmapRenderer
import javax.inject.Inject

class BannerDailyPicFragment : BannerBaseFragment() {

    companion object {
        private const val EXTRA_PICTURE_ID = "EXTRA_PICTURE_ID"
        /**
         * The id is stored in the arguments bundle so the pictureId getter can read it back after
         * the fragment is recreated.
         */
        fun newInstance(pictureId: Long): BannerDailyPicFragment {
            val fragment = BannerDailyPicFragment()
            fragment.arguments = Bundle().apply {
                putLong(EXTRA_PICTURE_ID, pictureId)
            }
            return fragment
        }
    }

    @Inject
    lateinit var dataSource: PictureRepository

    override val layout: Int = R.layout.fragment_banner_daily

    /**
     * Read from the bundle on each access; Bundle.getLong returns 0 for a missing key, which
     * loadPreview treats as no picture.
     */
    private val pictureId
        get() = arguments!!.getLong(EXTRA_PICTURE_ID)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before the base onCreate, so dataSource is already set for the later
        // lifecycle steps.
        createFragmentComponent().inject(this)
        super.onCreate(savedInstanceState)
    }

    private fun loadPreview() {
        if (activity == null) return
        // A detached fragment or an id of 0 gets no preview, and nothing is subscribed.
        if (pictureId == 0L) return

        // Load, then render on the computation scheduler, then wrap the bitmap in a drawable; only
        // the final image update is delivered on the main thread.
        val dis = dataSource.loadPicture(pictureId)
            .flatMap { PixelBitmapRenderer.secretPreviewAsync(activity!!, it.exporter, it.checkBuiltIn(), false) }
            .subscribeOn(Schedulers.computation())
            .map {
                val d = BitmapDrawable(activity!!.resources, it)
                // Turning filtering off keeps pixel edges hard when the small bitmap is scaled up
                // in the ImageView.
                d.paint.isFilterBitmap = false
                d
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                requireView().findViewById<ImageView>(R.id.image_preview)!!.setImageDrawable(it)
            }, {
                // On failure the error is only logged, and the image keeps whatever the layout
                // gave it.
                Timber.e(it, "Can't prepare daily picture preview.")
            })

        dis.addTo(compositeDisposable)
    }

    private fun startLoadingAnim() {
        requireView().findViewById<BannerButton>(R.id.button_banner)!!.visibility = View.INVISIBLE
        // The loading view's background must be an AnimationDrawable, or this cast throws.
        val d = requireView().findViewById<ImageView>(R.id.image_loading)!!.background as AnimationDrawable
        d.start()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadPreview()
        requireView().findViewById<ConstraintLayout>(R.id.layout_root)!!.setOnClickListener {
            clickObservable?.onNext(BannerArgs(BannerType.DAILY_PIC, Bundle().apply {
                // The receiver reads the id back under the key "pictureId".
                putLong("pictureId", pictureId)
            }))
        }

        // combineLatest emits only after both sources have emitted once, so a click made while
        // offline starts the animation when the network later reports true; distinctUntilChanged
        // drops consecutive equal BannerArgs.
        clickObservable?.let { obs ->
            (activity as? BaseActivity)?.networkState?.let { net ->
                // Start the loading animation once a daily picture banner is clicked while the network is available
                val dis = Observable
                    .combineLatest(
                        obs
                            .distinctUntilChanged()
                            .filter { it.bannerType == BannerType.DAILY_PIC || it.bannerType == BannerType.DAILY_PIC_POPOVER },
                        net.filter { it },
                        { _: BannerArgs, isConnected: Boolean -> isConnected }
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        startLoadingAnim()
                    }
                addDisposable(dis)
            }
        }
    }
}
