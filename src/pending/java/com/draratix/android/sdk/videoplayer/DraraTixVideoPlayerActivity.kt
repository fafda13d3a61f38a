/*
 * Hosts a video player fragment for a URL taken from the launching intent and reports pause and
 * resume to the active ad presenter's progress tracker. onCreate hands all of its work, including
 * the super call, to createVideoLayout so the fragment factory can be installed first. Progress
 * reports are launched as coroutines in a main-thread scope that backs this activity's
 * coroutineContext.
 */
package com.draratix.android.sdk.videoplayer

import adsdk.core.common.internal.presentation.AdPresenterImpl
import adsdk.core.common.internal.presentation.AdPresenterRegistry
import adsdk.core.common.internal.tracking.AdProgressTrackerImpl
import adsdk.core.common.internal.videoplayer.VideoPlayerFragment
import adsdk.core.common.internal.videoplayer.VideoPlayerFragmentFactory
import android.os.Bundle
import android.view.MotionEvent
import androidx.fragment.app.FragmentActivity
import com.draratix.android.R
import com.draratix.android.sdk.analytics.AdProgressState
import com.draratix.android.sdk.utility.DraraTixLog
import com.safedk.android.analytics.brandsafety.DetectTouchUtils
import com.safedk.android.utils.Logger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

internal class DraraTixVideoPlayerActivity : FragmentActivity(), CoroutineScope {

    /**
     * Coroutines started by launch in this class run on the main thread through this scope.
     */
    private val scope: CoroutineScope = MainScope()

    // The first resume follows onCreate and is not reported
    private var firstResume: Boolean = true

    public override fun onCreate(savedInstanceState: Bundle?) {
        Logger.d("DraraTix|SafeDK: Execution> Lcom/draratix/android/sdk/videoplayer/DraraTixVideoPlayerActivity;->onCreate(Landroid/os/Bundle;)V")
        intent
        // super.onCreate is called inside createVideoLayout on every path.
        createVideoLayout(savedInstanceState)
    }

    public override fun onPause() {
        super.onPause()
        // A finishing activity is closing, not going to the background, so nothing is reported.
        if (isFinishing) {
            return
        }
        launch {
            // No report is sent when there is no presenter, controller or tracker; a presenter or
            // tracker of another type makes the cast throw.
            val viewController = (AdPresenterRegistry.activePresenter as AdPresenterImpl?)?.viewController
            (viewController?.getAdProgressTracker() as AdProgressTrackerImpl?)?.sendProgressState(AdProgressState.BACKGROUNDED)
        }
    }

    public override fun onResume() {
        super.onResume()
        if (firstResume) {
            firstResume = false
            return
        }
        launch {
            val viewController = (AdPresenterRegistry.activePresenter as AdPresenterImpl?)?.viewController
            (viewController?.getAdProgressTracker() as AdProgressTrackerImpl?)?.sendProgressState(AdProgressState.INPROGRESS)
        }
    }

    public override fun dispatchTouchEvent(me: MotionEvent?): Boolean {
        // Each touch goes to SafeDK's touch detection under this package name before normal
        // dispatch.
        DetectTouchUtils.activityOnTouch("com.draratix",me);
        return super.dispatchTouchEvent(me);
    }

    public override fun onDestroy() {
        super.onDestroy()
    }

    public override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    fun createVideoLayout(savedInstanceState: Bundle?) {
        val url = intent.getStringExtra("com.draratix.android.VIDEO_URL")
        // Without a URL the activity still calls super.onCreate, which Android requires, and then
        // closes.
        if (url == null) {
            DraraTixLog.d("URL argument was not passed to DraraTixVideoPlayerActivity")
            super.onCreate(savedInstanceState)
            finish()
            return
        }
        // The factory must be set before super.onCreate so any fragments restored there are built
        // with this URL.
        supportFragmentManager.fragmentFactory = VideoPlayerFragmentFactory(url)
        super.onCreate(savedInstanceState)
        // A recreated activity is closed, but the layout is still set below.
        if (savedInstanceState != null) {
            finish()
        }
        setContentView(R.layout.draratix_video_layout)
        // A fragment is added only when none with this tag exists, so a restored one is not
        // duplicated.
        if (supportFragmentManager.findFragmentByTag(VideoPlayerFragment::class.java.simpleName) as VideoPlayerFragment? == null) {
            val fragment = supportFragmentManager.fragmentFactory
                .instantiate(VideoPlayerFragment::class.java.classLoader!!, VideoPlayerFragment::class.java.name)
            supportFragmentManager.beginTransaction()
                .add(R.id.draratix_video_player_parent, fragment, VideoPlayerFragment::class.java.simpleName).commit()
            fragment as VideoPlayerFragment
        }
    }
}
