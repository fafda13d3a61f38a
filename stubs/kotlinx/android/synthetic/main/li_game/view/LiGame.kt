// Stand-in for the kotlin-android-extensions synthetic-properties compiler plugin: layout "li_game", views found by id.
package kotlinx.android.synthetic.main.li_game.view

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.obnenor.unicorn.R
import com.obnenor.unicorn.view.BannerButton

/**
 * A missing id throws here at once, where the plugin's property gives null.
 */
val View.game_image: ImageView get() = findViewById<ImageView>(R.id.game_image)!!
val View.btn_play: BannerButton get() = findViewById<BannerButton>(R.id.btn_play)!!
val View.imgBox: FrameLayout get() = findViewById<FrameLayout>(R.id.imgBox)!!
val View.title_text: TextView get() = findViewById<TextView>(R.id.title_text)!!
val View.second_title_text: TextView get() = findViewById<TextView>(R.id.second_title_text)!!
