// Stand-in for the kotlin-android-extensions synthetic-properties compiler plugin: layout "fragment_art", views found by id.
package kotlinx.android.synthetic.main.fragment_art.view

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.obnenor.unicorn.R
import com.obnenor.unicorn.tools.view.ToolButton
import com.obnenor.unicorn.view.PixelArtLayout

/**
 * Each property looks up its view by id on every read, and `!!` makes a missing id throw
 * NullPointerException at once, where the plugin's property yields null instead.
 */
val View.pixelGameView: PixelArtLayout get() = findViewById<PixelArtLayout>(R.id.pixelGameView)!!
val View.bucketToolButton: ToolButton get() = findViewById<ToolButton>(R.id.bucketToolButton)!!
val View.bombToolButton: ToolButton get() = findViewById<ToolButton>(R.id.bombToolButton)!!
val View.bucketSingleViewBtn: ToolButton get() = findViewById<ToolButton>(R.id.bucketSingleViewBtn)!!
val View.bombSingleViewBtn: ToolButton get() = findViewById<ToolButton>(R.id.bombSingleViewBtn)!!
val View.rvColors: RecyclerView get() = findViewById<RecyclerView>(R.id.rvColors)!!
val View.btnBack: ImageButton get() = findViewById<ImageButton>(R.id.btnBack)!!
val View.buttonFinishNowLayout: FrameLayout get() = findViewById<FrameLayout>(R.id.buttonFinishNowLayout)!!
val View.finishNowContainer: FrameLayout get() = findViewById<FrameLayout>(R.id.finishNowContainer)!!
val View.lightningStatusIv: ImageView get() = findViewById<ImageView>(R.id.lightningStatusIv)!!
val View.noInternetLayout: FrameLayout get() = findViewById<FrameLayout>(R.id.noInternetLayout)!!
val View.bannerView: FrameLayout get() = findViewById<FrameLayout>(R.id.bannerView)!!
val View.shareGroup: LinearLayout get() = findViewById<LinearLayout>(R.id.shareGroup)!!
val View.controlsGroup: LinearLayout get() = findViewById<LinearLayout>(R.id.controlsGroup)!!
val View.img: ImageView get() = findViewById<ImageView>(R.id.img)!!
