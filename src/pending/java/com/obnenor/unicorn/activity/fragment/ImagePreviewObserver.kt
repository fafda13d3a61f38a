/*
 * Shows a loaded bitmap in the fragment's preview image, registering the subscription with the
 * fragment so it can be disposed later.
 */
package com.obnenor.unicorn.activity.fragment

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import com.obnenor.unicorn.R
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

internal class ImagePreviewObserver(private val fragment: RewardedPictureFragment) : SingleObserver<BitmapDrawable> {

    override fun onSubscribe(d: Disposable) {
        // Clearing first keeps only this latest subscription tracked.
        fragment.clearDisposables()
        fragment.addDisposable(d)
    }

    override fun onSuccess(bitmapDrawable: BitmapDrawable) {
        val imageView = fragment.requireView().findViewById<ImageView>(R.id.imagePreview)
        imageView.setImageDrawable(bitmapDrawable)
    }

    /**
     * Failures leave the preview unchanged.
     */
    override fun onError(e: Throwable) {}
}
