/*
 * View contract for a frame-based intro animation: callers add bitmaps as intro or loop frames and
 * then start playback, and the view also receives frame callbacks as a FrameListener. Back and
 * replay clicks arrive as observables. The view exposes its frame lists, its latest frame and an
 * optional game code.
 */
package app.view

import com.obnenor.unicorn.contract.BaseView

import android.graphics.Bitmap

import com.obnenor.unicorn.view.Frame
import com.obnenor.unicorn.view.FrameListener

import io.reactivex.Observable

import java.util.ArrayList

import app.coloring.SortOrder
import app.model.DrawingState

interface IntroAnimationView : BaseView, FrameListener {

    fun onNextPictureLoaded(sortOrder: SortOrder, isPremium: Boolean)

    fun navigateToPicture(picture: DrawingState)
    val backClickObservable: Observable<Any>
    val replayClickObservable: Observable<Any>
    fun skipAnimation()
    fun addIntroFrame(image: Bitmap)
    fun addLoopFrame(image: Bitmap)
    fun playAnimation()
    val loopFrames: java.util.ArrayList<Frame>
    val gameCode: String?
    val introFrames: java.util.ArrayList<Frame>
    /**
     * Nullable, so callers must handle the case where no frame is available.
     */
    val latestFrame: Frame?
    fun showSharing()
    fun hideLoading()
    fun showLoading()
    fun showNextPics()
    fun showGamePresent()
    fun goBack()
}
