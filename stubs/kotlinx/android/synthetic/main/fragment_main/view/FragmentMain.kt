// Stand-in for the kotlin-android-extensions synthetic-properties compiler plugin: layout "fragment_main", views found by id.
package kotlinx.android.synthetic.main.fragment_main.view

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.obnenor.unicorn.R

/**
 * A missing id throws here at once, unlike the plugin, which gives null.
 */
val View.category_flow_header: CollapsingToolbarLayout get() = findViewById<CollapsingToolbarLayout>(R.id.category_flow_header)!!
val View.category_vp: ViewPager get() = findViewById<ViewPager>(R.id.category_vp)!!
val View.category_tl: TabLayout get() = findViewById<TabLayout>(R.id.category_tl)!!
val View.category_app_bar: AppBarLayout get() = findViewById<AppBarLayout>(R.id.category_app_bar)!!
