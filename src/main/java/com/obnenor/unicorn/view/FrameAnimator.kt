/*
 * Plays a frame animation on an ImageView, with frames loaded lazily from the app's assets. The
 * intro frames play once, and then the loop frames repeat. An Rx interval ticking every
 * frameTimeMillis calls pickFrame on the main thread, which walks one atomic index across both
 * lists. Frames are added first; attachImageView shows the current frame and starts the timer,
 * reset stops and rewinds, and release also recycles bitmaps.
 */
package com.obnenor.unicorn.view

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.obnenor.unicorn.App
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicInteger

class FrameAnimator constructor(private val frameTimeMillis: Long) {
    private var timerDisposable: Disposable? = null
    /**
     * Held weakly so the running timer does not keep the view alive; ticks after the view is gone
     * do nothing.
     */
    private var imageViewRef: WeakReference<ImageView>? = null

    /**
     * Values below introFrames.size select intro frames, and higher values select loop frames.
     */
    private val currentIndex = AtomicInteger(0)

    class Frame(val assetsPath: String) {
        val drawable by lazy {
            val d = App.getInstance()!!.applicationContext.assets.open(assetsPath).use { `is` ->
                Drawable.createFromStream(`is`, null)
            }
            d?.isFilterBitmap = false
            return@lazy d
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            return other is Frame && assetsPath == other.assetsPath
        }

        override fun hashCode(): Int {
            return assetsPath.hashCode()
        }

        override fun toString(): String {
            return "Frame(assetsPath=$assetsPath)"
        }
    }

    private val introFrames = ArrayList<Frame>()
    private val loopFrames = ArrayList<Frame>()

    fun addIntroFrame(frame: Frame) {
        introFrames.add(frame)
    }

    fun addLoopFrame(frame: Frame) {
        loopFrames.add(frame)
    }

    private fun pickFrame(advance: Boolean = true): Frame {
        var index: Int = if (advance) {
            currentIndex.getAndIncrement()
        } else {
            currentIndex.get()
        }

        // Past the last loop frame, the index wraps to the first loop frame. With 2 intro and 3
        // loop frames, index 5 becomes 2 and the counter moves to 3.
        if (index > (introFrames.size + loopFrames.size - 1)) {
            currentIndex.set(introFrames.size)
            index = currentIndex.getAndIncrement()
        }

        return if (index < introFrames.size) {
            introFrames[index]
        } else {
            loopFrames[index - introFrames.size]
        }
    }

    fun attachImageView(imageView: ImageView) {
        imageViewRef = WeakReference(imageView)
        // Posted so the first frame is set on the UI thread without advancing the index.
        imageViewRef?.get()?.post {
            imageViewRef?.get()?.setImageDrawable(pickFrame(false).drawable)
        }
        startTimer()
    }

    private fun startTimer() {
        // Disposes any earlier timer so only one subscription updates the view.
        stopTimer()

        timerDisposable = Observable.interval(frameTimeMillis, java.util.concurrent.TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    imageViewRef?.get()?.setImageDrawable(pickFrame().drawable)
                }
    }

    private fun stopTimer() {
        timerDisposable?.dispose()
    }

    fun reset() {
        stopTimer()
        currentIndex.set(0)
        imageViewRef?.clear()
    }

    fun release() {
        reset()
        // Only BitmapDrawable frames have a bitmap to recycle.
        introFrames.forEach { frame ->
            (frame.drawable as? BitmapDrawable)?.bitmap?.recycle()
        }
        loopFrames.forEach { frame ->
            (frame.drawable as? BitmapDrawable)?.bitmap?.recycle()
        }
        introFrames.clear()
        loopFrames.clear()
    }
}
