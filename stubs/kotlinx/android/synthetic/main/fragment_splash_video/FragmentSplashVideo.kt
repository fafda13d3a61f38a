// Stand-in for the kotlin-android-extensions synthetic-properties compiler plugin: layout "fragment_splash_video", views found by id.
package kotlinx.android.synthetic.main.fragment_splash_video

import android.widget.VideoView
import androidx.fragment.app.Fragment
import com.obnenor.unicorn.R

val Fragment.videoView: VideoView get() = requireView().findViewById<VideoView>(R.id.videoView)!!
