/*
 * Plays frames onto an ImageView or a FrameListener, holding either only through a weak reference.
 * Main frames play once and tail frames then loop, with frameIndex walking one combined index
 * space where main frames come first. A start method shows the current frame at once, and
 * startPlayback runs an Rx loop that fetches the next frame, shows it on the main thread, then
 * waits frameTimeMillis plus that frame's own delay. Reaching the last main frame fires the finish
 * callback.
 */
package com.obnenor.unicorn.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class FramePlayer(private val context: Context, private val frameTimeMillis: Long = 120L) {

    interface FrameFinishCallback {
        fun onFinished()
    }

    val mainFrames: ArrayList<Frame> = ArrayList()
    val tailFrames: ArrayList<Frame> = ArrayList()
    private var subscription: Disposable? = null
    private var imageRef: WeakReference<ImageView>? = null
    private var listenerRef: WeakReference<FrameListener>? = null
    /**
     * Indices 0 until mainFrames.size address main frames, and the rest address tail frames.
     */
    private val frameIndex: AtomicInteger = AtomicInteger(0)
    /**
     * Set only by skipToEnd, so the intro callback receives true only when the intro was skipped.
     */
    private val finished: AtomicBoolean = AtomicBoolean(false)
    private var startFrame: Int? = null
    private var finishCallback: FrameFinishCallback? = null

    fun getLastFrame(): Frame? {
        return mainFrames.getOrNull(mainFrames.size - 1)
    }

    fun startOnImageView(imageView: ImageView?, onIntroFinished: (Boolean) -> Unit = NoOpIntroCallback) {
        // A second start is ignored while the loop runs; the index is reset even when imageView is
        // null, but nothing then plays.
        if (subscription?.isDisposed == false) return
        frameIndex.set(0)
        if (imageView == null) return
        imageRef = WeakReference(imageView)
        // Reads index 0 without advancing, so the loop's first fetch returns the same frame.
        imageRef?.get()?.post { postFirstFrame() }
        startPlayback(onIntroFinished)
    }

    fun startOnListener(
        bitmapDrawableAcceptor: FrameListener,
        onIntroFinished: (Boolean) -> Unit = NoOpFrameCallback,
    ) {
        listenerRef = WeakReference(bitmapDrawableAcceptor)
        listenerRef?.get()?.let {
            nextFrame(false)?.let {
                showFrame(it)
            }
        }
        startPlayback(onIntroFinished)
    }

    private fun startPlayback(onIntroFinished: (Boolean) -> Unit) {
        finished.set(false)
        postNextFrame()
        // Replaced on every start; with no tail frames it stops the loop and shows the last main
        // frame again so it stays on screen.
        finishCallback = object : FrameFinishCallback {
            override fun onFinished() {
                onIntroFinished(finished.get())
                if (tailFrames.isEmpty()) {
                    disposeSubscription()
                    showFrameFor(getLastFrame())
                }
            }
        }
    }

    private fun postNextFrame() {
        disposeSubscription()
        // Each repeat() pass runs the callable again on the main thread; a null result completes
        // empty, and nothing is shown or delayed. For example, a frameTimeMillis of 120 and a tail
        // delay of 30..90 give 150 to 210 ms between frames.
        subscription = Maybe
            .fromCallable { fetchNextFrameObservable() }
            .toObservable()
            .doOnNext { frame -> showFrameFor(frame) }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(Schedulers.computation())
            .concatMap { frame: Frame? ->
                Observable
                    .just(frame)
                    .delay(frameTimeMillis + frame!!.customDelay.nextDelay(), TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.computation())
            }
            .repeat()
            .subscribe()
    }

    private fun fetchNextFrameObservable() = nextFrame(true)

    private fun postFirstFrame() {
        nextFrame(false)?.let {
            showFrame(it)
        }
    }

    private fun showFrameFor(frame: Frame?) {
        frame?.let {
            showFrame(it)
        }
    }

    private fun disposeSubscription() {
        subscription?.dispose()
    }

    private fun showFrame(frame: Frame) {
        val drawable = frame.getDrawable()
        // Frames whose asset failed to load, or whose bitmap was recycled, are skipped.
        if (drawable !is BitmapDrawable) return
        if (drawable.bitmap.isRecycled) return
        drawable.setTintMode(PorterDuff.Mode.MULTIPLY)
        imageRef?.get()?.setImageDrawable(drawable)
        listenerRef?.get()?.onNewFrame(drawable)
    }

    // Main frames are played once, after that the tail frames loop.
    private fun nextFrame(incrementCounter: Boolean): Frame? {
        // With 3 main and 2 tail frames, fetches return 0, 1, 2, 3, 4; then 5 exceeds 4, so it
        // wraps to 3 and the index becomes 4, looping the tail.
        var f = if (incrementCounter) {
            frameIndex.getAndIncrement()
        } else {
            frameIndex.get()
        }
        if (f > mainFrames.size + tailFrames.size - 1) {
            frameIndex.set(mainFrames.size)
            f = frameIndex.getAndIncrement()
        }
        // Also fires on non-advancing reads; with no main frames size - 1 is -1, so it never
        // fires.
        if (f == mainFrames.size - 1) {
            finishCallback?.onFinished()
        }
        return if (f < mainFrames.size) {
            mainFrames[f]
        } else {
            if (f - mainFrames.size < tailFrames.size) {
                tailFrames[f - mainFrames.size]
            } else {
                null
            }
        }
    }

    fun release() {
        reset()
        recycleBitmaps()
    }

    fun setStartFrame(frame: Int?) {
        startFrame = frame
    }

    /**
     * The next fetch returns the last main frame and fires the finish callback with true, after
     * the current wait ends.
     */
    fun skipToEnd() {
        finished.set(true)
        frameIndex.set(mainFrames.size - 1)
    }

    /**
     * Clears both targets but keeps the frames, so the player can start again.
     */
    fun reset() {
        disposeSubscription()
        frameIndex.set(0)
        imageRef?.get()?.setImageDrawable(null)
        imageRef?.clear()
        listenerRef?.get()?.onNewFrame(null)
        listenerRef?.clear()
    }

    /**
     * A delay of 0 means the frame waits only frameTimeMillis.
     */
    fun addMainBitmap(bitmap: Bitmap, delay: Long = 0) {
        mainFrames.add(BitmapFrame(bitmap, FrameDelay(delay)))
    }

    fun addMainAsset(assetsPath: String, delay: Long = 0) {
        mainFrames.add(AssetFrame(assetsPath, FrameDelay(delay)))
    }

    fun addTailBitmap(bitmap: Bitmap, delay: Long = 0) {
        tailFrames.add(BitmapFrame(bitmap, FrameDelay(delay)))
    }

    fun addTailBitmapRange(bitmap: Bitmap, delayMin: Long, delayMax: Long) {
        tailFrames.add(BitmapFrame(bitmap, FrameDelay(delayMin, delayMax)))
    }

    fun addTailAsset(assetsPath: String, delay: Long = 0) {
        tailFrames.add(AssetFrame(assetsPath, FrameDelay(delay)))
    }

    /**
     * Builds the drawable once on first use, with bitmap filtering off so scaling stays
     * unsmoothed.
     */
    inner class BitmapFrame(private val bitmap: Bitmap, delay: FrameDelay) : Frame(delay) {

        override fun getDrawable() = cachedDrawable

        private val cachedDrawable by lazy {
            val result = BitmapDrawable(context.resources, bitmap)
            result.setFilterBitmap(false)
            result
        }

    }

    /**
     * Any exception yields null, which lazy keeps, so a failed asset is never retried.
     */
    inner class AssetFrame(private val assetsPath: String, delay: FrameDelay) : Frame(delay) {

        override fun getDrawable() = cachedDrawable

        private val cachedDrawable by lazy {
            try {
                val result = context.assets.open(assetsPath).use { inputStream ->
                    Drawable.createFromStream(inputStream, null)
                }
                result?.apply {
                    setFilterBitmap(false)
                }
            } catch (e: Exception) {
                null
            }
        }

    }

    /**
     * Recycles every frame's bitmap, including bitmaps passed in by callers, which must not be
     * reused, then empties both lists.
     */
    fun recycleBitmaps() {
        frameIndex.set(0)
        mainFrames.forEach {
            val drawable = it.getDrawable()
            if (drawable is BitmapDrawable) {
                drawable.bitmap?.recycle()
            }
        }
        tailFrames.forEach {
            val drawable = it.getDrawable()
            if (drawable is BitmapDrawable) {
                drawable.bitmap?.recycle()
            }
        }
        mainFrames.clear()
        tailFrames.clear()
    }

    /**
     * Counts only main frames at frameTimeMillis each; the explosion's nine frames at 60 ms give
     * 540 ms.
     */
    fun getTotalDuration(): Long {
        return frameTimeMillis * mainFrames.size
    }

}
