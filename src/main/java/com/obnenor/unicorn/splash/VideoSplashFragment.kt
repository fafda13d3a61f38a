/*
 * Plays a raw video resource bundled in the app and reports completion to the presenter, which
 * decides when jumpToNext runs. jumpToNext opens the splash destination and drops this screen from
 * the back stack. An exception while setting up playback is treated as completion.
 */
package com.obnenor.unicorn.splash

import timber.log.Timber

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.navigation.NavOptions
import com.obnenor.unicorn.R
import com.obnenor.unicorn.activity.fragment.BaseFragment
import kotlinx.android.synthetic.main.fragment_splash_video.*
import javax.inject.Inject

class VideoSplashFragment : BaseFragment<VideoSplashView, VideoSplashPresenter>(), VideoSplashView {

    override val layout: Int get() = R.layout.fragment_splash_video

    @Inject
    override lateinit var presenter: VideoSplashPresenter

    private fun onVideoCompleted() {
        presenter.markVideoCompleted()
    }

    override fun jumpToNext() {
        router.navigateTo(R.id.splash, null,
                navOptions = NavOptions.Builder()
                        .setPopUpTo(R.id.videoSplashFragment, true)
                        .build())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        createFragmentComponent().inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            val uri: Uri = Uri.parse("android.resource://com.obnenor.unicorn/${R.raw.splash}")
            videoView.setOnApplyWindowInsetsListener(null)
            videoView.setVideoURI(uri)
            // Scales the view so the video fills it. A 1920x1080 video (ratio 1.78) in a 1080x1920
            // view (0.5625) gives scaleValue 3.16 on X. A 1080x1920 video in a 1080x1080 view
            // gives 0.5625, so Y is scaled by 1.78.
            videoView.setOnPreparedListener { mediaPlayer ->
                val videoRatio =
                        mediaPlayer.videoWidth / mediaPlayer.videoHeight.toFloat()
                val screenRatio =
                        videoView.width / videoView.height.toFloat()
                val scaleValue = videoRatio / screenRatio

                if (scaleValue >= 1f) {
                    videoView.scaleX = scaleValue // wider than screen
                } else {
                    videoView.scaleY = 1f / scaleValue // higher than screen
                }
            }
            videoView.setOnCompletionListener {
                onVideoCompleted()
            }
            videoView.start()
        } catch (e: Exception) {
            Timber.e(e)
            // Counting the failure as completion lets the presenter still move on instead of
            // leaving the screen stuck.
            onVideoCompleted()

        }
    }
}
