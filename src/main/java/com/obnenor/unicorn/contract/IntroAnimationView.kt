/*
 * Contract for an intro animation screen that also receives FrameListener callbacks. It collects
 * intro and loop frames as Bitmaps, exposes replay and back clicks, and handles loading, playback,
 * skipping, next pictures and sharing.
 */
package com.obnenor.unicorn.contract

import android.graphics.Bitmap
import com.obnenor.unicorn.model2.Picture
import com.obnenor.unicorn.presenter.Stage
import com.obnenor.unicorn.view.Frame
import com.obnenor.unicorn.view.FrameListener
import io.reactivex.Observable
import java.util.ArrayList

interface IntroAnimationView : BaseView, FrameListener {

    fun getGameCode(): String
    fun getReplayClickObservable(): Observable<Any>
    fun getBackClickObservable(): Observable<Any>
    /**
     * Nullable, so callers must handle the case of no frame yet; the intro and loop lists come
     * back as java.util.ArrayList.
     */
    fun getLatestFrame(): Frame?
    fun getIntroFrames(): ArrayList<Frame>
    fun getLoopFrames(): ArrayList<Frame>
    fun addIntroFrame(frame: Bitmap)
    fun addLoopFrame(frame: Bitmap)

    fun navigateToPicture(picture: Picture)

    fun goBack()

    fun hideLoading()

    fun showLoading()
    fun showGamePresent()
    fun playAnimation()
    fun skipAnimation()
    fun showNextPics()
    fun showSharing()
    fun onNextPictureLoaded(stage: Stage, loopComplete: Boolean)
}
