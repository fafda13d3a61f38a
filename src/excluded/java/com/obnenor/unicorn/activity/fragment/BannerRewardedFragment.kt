/*
 * Shows a rewarded-offer banner with a preview image that is rendered off the main thread from the
 * picture supplied beforehand. setPicture must run before onCreateView, because loadPicture reads
 * the picture only during view creation. With no picture set, no preview loads. A tap on the root
 * view sends a REWARDED BannerData to clickObservable, hides the show button and starts the
 * loading animation.
 */
package com.obnenor.unicorn.activity.fragment

import android.graphics.Bitmap
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import butterknife.BindView
import butterknife.ButterKnife
import com.obnenor.unicorn.R
import com.obnenor.unicorn.banner.BannerData
import com.obnenor.unicorn.model.PictureData
import com.obnenor.unicorn.render.PreviewRenderer
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import j.a.a_2
import kotlinx.android.synthetic.main.fragment_rewarded.*

class BannerRewardedFragment : OfferFragment() {

	@BindView(R.id.imagePreview)
	lateinit var imagePreview: ImageView
	@BindView(R.id.loadingAnim)
	lateinit var loadingAnim: ImageView

	// Stays null until setPicture is called; loadPicture reads it once.
	private var picture: PictureData? = null

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		val view = inflater.inflate(R.layout.fragment_rewarded, container, false)
		// Binding comes before loadPicture, so imagePreview is already set when the rendered
		// drawable arrives.
		unbinder = ButterKnife.bind(this, view)
		loadPicture()
		return view
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		rootFragment.setOnClickListener {
			clickObservable?.onNext(BannerData(OfferFragment.OfferType.REWARDED, null))
			// loadingAnim's background must be an AnimationDrawable, or this cast throws.
			btnShowView.visibility = View.INVISIBLE
			(loadingAnim.background as AnimationDrawable).start()
		}
	}

	// Returns this so the call can be chained right after construction.
	fun setPicture(picture: PictureData): BannerRewardedFragment {
		a_2.b("SetPicture %d", picture.id)
		this.picture = picture
		return this
	}

	private fun loadPicture() {

		picture?.let {pictureData ->
			activity?.let {
				// Renders on the io scheduler and wraps the bitmap on computation, then sets the
				// image on the main thread, where views must be touched.
				PreviewRenderer.getPreview(it,
							pictureData.id, pictureData.pixels, pictureData.hash!!, pictureData.filename)
						.subscribeOn(Schedulers.io())
						.observeOn(Schedulers.computation())
						.map { bitmap: Bitmap ->
						    val bitmapDrawable = BitmapDrawable(activity!!.resources, bitmap)
								with (bitmapDrawable.paint) {
								    // With filtering off, the bitmap scales by nearest neighbour,
								    // so pixels stay sharp instead of blurring.
								    isFilterBitmap = false

								}
                            bitmapDrawable
						}
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(object : SingleObserver<BitmapDrawable> {
							override fun onSubscribe(d: Disposable) {
								// The subscription goes to addDisposable rather than being
								// dropped.
								addDisposable(d)
							}

							override fun onSuccess(bitmapDrawable: BitmapDrawable) {
								imagePreview.setImageDrawable(bitmapDrawable)
							}

							// Errors are swallowed, so a failed render leaves the preview empty.
							override fun onError(e: Throwable) {}
						})
			}
		}
	}
}
